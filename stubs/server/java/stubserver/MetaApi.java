// Stand-in for the app's API server: version check, images (generated plain PNGs and uploads) and simple web pages.
package stubserver;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

/**
 * version; img/<name>.png (a solid-colour PNG, 160x160, or WxH when the name ends in _WxH, colour
 * from the name); up/<file> (uploaded bytes); page?id=<key> (a page from the seed's "pages").
 */
final class MetaApi extends StubServer.Area {

    MetaApi(StubServer srv) {
        super(srv);
    }

    @Override
    void register() {
        srv.on("GET", "version", StubServer.NONE, this::version);
        srv.on("GET", "img/*", StubServer.NONE, this::image);
        srv.on("GET", "up/*", StubServer.NONE, this::upload);
        srv.on("GET", "page", StubServer.NONE, this::page);
    }

    private Out version(Req r) {
        Store st = st();
        return Out.ok("获取成功", Json.obj("version", Views.s(st.latestVersion),
                "url", st.url(st.versionUrl), "intru", st.versionIntro));
    }

    private Out image(Req r) {
        String name = r.path.substring("img/".length());
        if (!name.endsWith(".png")) return Out.notFound();
        name = name.substring(0, name.length() - 4);
        int w = 160, h = 160;
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("(.*)_(\\d{1,4})x(\\d{1,4})$").matcher(name);
        if (m.matches()) {
            name = m.group(1);
            w = Math.max(1, Math.min(1024, Integer.parseInt(m.group(2))));
            h = Math.max(1, Math.min(1024, Integer.parseInt(m.group(3))));
        }
        // A mid-tone colour picked by the name, so different images look different.
        float hue = Math.floorMod(name.hashCode(), 360) / 360f;
        return Out.raw("image/png", png(w, h, hsv(hue, 0.45f, 0.85f)));
    }

    /** RGB of a hue (0..1), saturation and value. */
    static int hsv(float h, float s, float v) {
        float c = v * s, x = c * (1 - Math.abs((h * 6) % 2 - 1)), m = v - c;
        float[][] parts = {{c, x, 0}, {x, c, 0}, {0, c, x}, {0, x, c}, {x, 0, c}, {c, 0, x}};
        float[] p = parts[Math.min(5, (int) (h * 6))];
        return (Math.round((p[0] + m) * 255) << 16) | (Math.round((p[1] + m) * 255) << 8) | Math.round((p[2] + m) * 255);
    }

    private Out upload(Req r) {
        byte[] data = st().uploads.get(r.path);
        if (data == null) return Out.notFound();
        return Out.raw(r.path.endsWith(".png") ? "image/png" : "image/jpeg", data);
    }

    private Out page(Req r) {
        Store st = st();
        String id = r.p("id");
        if ("update".equals(id)) {
            return Out.html("新版本 " + st.latestVersion, "<p>" + Out.esc(st.versionIntro) + "</p>");
        }
        Map<String, Object> p = st.pages.get(id);
        if (p == null) return Out.notFound();
        String text = String.valueOf(p.get("text"));
        if ("invite".equals(id)) {
            // The invite page shows the inviter's code (the uid) to type in the app.
            text = text + "<p>邀请码：<b>" + Out.esc(r.p("uid")) + "</b></p>";
        }
        return Out.html(String.valueOf(p.get("title")), "<p>" + text + "</p>");
    }

    /** An RGB PNG of one colour. */
    static byte[] png(int w, int h, int rgb) {
        try {
            byte[] row = new byte[1 + w * 3];
            for (int x = 0; x < w; x++) {
                row[1 + x * 3] = (byte) (rgb >> 16);
                row[2 + x * 3] = (byte) (rgb >> 8);
                row[3 + x * 3] = (byte) rgb;
            }
            ByteArrayOutputStream pixels = new ByteArrayOutputStream();
            try (DeflaterOutputStream z = new DeflaterOutputStream(pixels)) {
                for (int y = 0; y < h; y++) z.write(row);
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
            ByteArrayOutputStream head = new ByteArrayOutputStream();
            DataOutputStream d = new DataOutputStream(head);
            d.writeInt(w);
            d.writeInt(h);
            d.write(new byte[] {8, 2, 0, 0, 0});
            chunk(out, "IHDR", head.toByteArray());
            chunk(out, "IDAT", pixels.toByteArray());
            chunk(out, "IEND", new byte[0]);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        DataOutputStream d = new DataOutputStream(out);
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        d.writeInt(data.length);
        d.write(t);
        d.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        d.writeInt((int) crc.getValue());
    }
}
