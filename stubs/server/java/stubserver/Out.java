// Stand-in for the app's API server: one answer, either the {status, info, data} envelope or raw bytes.
package stubserver;

import java.nio.charset.StandardCharsets;

/** What a handler returns. Envelope answers are always sent with HTTP 200. */
final class Out {

    final int status;
    final String info;
    final Object data;
    /** Non-null for answers outside the envelope (images, pages, suggestions). */
    final byte[] raw;
    final String type;
    final int http;

    private Out(int status, String info, Object data, byte[] raw, String type, int http) {
        this.status = status;
        this.info = info;
        this.data = data;
        this.raw = raw;
        this.type = type;
        this.http = http;
    }

    static Out ok(String info, Object data) {
        return new Out(1, info, data, null, null, 200);
    }

    /** A refusal (status 0) with a readable reason. */
    static Out no(String info) {
        return new Out(0, info, "", null, null, 200);
    }

    static Out status(int status, String info) {
        return new Out(status, info, "", null, null, 200);
    }

    static Out raw(String type, byte[] bytes) {
        return new Out(1, "", null, bytes, type, 200);
    }

    static Out html(String title, String body) {
        String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width\"><title>" + esc(title) + "</title></head>"
                + "<body><h3>" + esc(title) + "</h3>" + body + "</body></html>";
        return raw("text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
    }

    static Out notFound() {
        return new Out(0, "", null, "not found".getBytes(StandardCharsets.UTF_8), "text/plain", 404);
    }

    static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    byte[] body() {
        if (raw != null) return raw;
        return Json.write(Json.obj("status", status, "info", info, "data", data)).getBytes(StandardCharsets.UTF_8);
    }
}
