package com.ellalor;

public final class R {
    public static final class anim {
        public static final int com_ellalor_xload_alpha_in = 0x7f050002;
    }
    public static final class attr {
        /**  一些布局的公共属性 
         */
        public static final int xload_loadIng = 0x7f010041;
        public static final int xload_loadEmpty = 0x7f010042;
        public static final int xload_loadError = 0x7f010043;
        public static final int xload_loadStatus = 0x7f010044;
        /**布局宽度占屏幕宽度的百分比
         */
        public static final int ximage_width_percent = 0x7f010045;
        public static final int ximage_delete_dp = 0x7f010046;
        public static final int ximage_delete_px = 0x7f010047;
        public static final int ximage_width_height_percent = 0x7f010048;
        public static final int xhead_leftImage = 0x7f010049;
        public static final int xhead_leftText = 0x7f01004a;
        public static final int xhead_leftTipSize = 0x7f01004b;
        public static final int xhead_leftTipShowText = 0x7f01004c;
        public static final int xhead_title = 0x7f01004d;
        public static final int xhead_rightImage = 0x7f01004e;
        public static final int xhead_rightText = 0x7f01004f;
        public static final int xhead_rightTipSize = 0x7f010050;
        public static final int xhead_rightTipShowText = 0x7f010051;
        public static final int xhead_showBottomLine = 0x7f010052;
        public static final int xhead_leftTipShow = 0x7f010053;
        public static final int xhead_rightTipShow = 0x7f010054;
        public static final int xver_lineColor = 0x7f010055;
        public static final int xver_textColor = 0x7f010056;
    }
    public static final class color {
        public static final int xheadview_line = 0x7f0a0065;
        public static final int common_red = 0x7f0a0013;
        public static final int xheadview_text = 0x7f0a0066;
        public static final int xheadview_click_normal = 0x7f0a0063;
        public static final int xheadview_click_select = 0x7f0a0064;
    }
    public static final class dimen {
        public static final int com_ellalor_xheadview_textSizeLeftRight = 0x7f090011;
        public static final int com_ellalor_xheadview_textSizeTitle = 0x7f090012;
        public static final int com_ellalor_xheadview_paddingLeftRight = 0x7f090010;
    }
    public static final class drawable {
        public static final int com_ellalor_selector_xheadview_click = 0x7f02000b;
        public static final int com_ellalor_shape_tip = 0x7f02000d;
        public static final int com_ellalor_shape_xtipdialog_background = 0x7f02000e;
        public static final int main_title_right_tips = 0x7f020051;
        public static final int com_ellalor_selector_xtipdialog_ok_click = 0x7f02000c;
    }
    public static final class id {
        public static final int head_content = 0x7f0b0191;
        public static final int head_top = 0x7f0b0190;
        public static final int loadEmpty = 0x7f0b0014;
        public static final int loadError = 0x7f0b0015;
        public static final int loadIng = 0x7f0b0016;
        public static final int loadNormal = 0x7f0b0017;
        public static final int xheadview_left_image = 0x7f0b0193;
        public static final int xheadview_title = 0x7f0b0196;
        public static final int xheadview_right_image = 0x7f0b0199;
        public static final int xheadview_left_text = 0x7f0b0194;
        public static final int xheadview_right_text = 0x7f0b0198;
        public static final int xheadview_right_tip = 0x7f0b019a;
        public static final int xheadview_left_tip = 0x7f0b0195;
        public static final int xheadview_title_line = 0x7f0b019b;
        public static final int xheadview_left_layout = 0x7f0b0192;
        public static final int xheadview_right_layout = 0x7f0b0197;
        public static final int xvertical_item = 0x7f0b01a1;
        public static final int xvertical_text = 0x7f0b01a3;
        public static final int xvertical_line = 0x7f0b01a2;
        public static final int xtipdialog_cancel = 0x7f0b019e;
        public static final int xtipdialog_ok = 0x7f0b01a0;
        public static final int xtipdialog_content = 0x7f0b019d;
        public static final int xtipdialog_line = 0x7f0b019f;
        public static final int xtipdialog_title = 0x7f0b019c;
    }
    public static final class layout {
        public static final int com_ellalor_xheadview = 0x7f040037;
        public static final int com_ellalor_xverticalscrolling_item = 0x7f040039;
        public static final int com_ellalor_xtipdialog = 0x7f040038;
    }
    public static final class string {
        public static final int app_name = 0x7f0700b6;
    }
    public static final class style {
        public static final int XTipDialog = 0x7f080008;
    }
    public static final class styleable {
        public static final int[] ellalor = {
            0x7f010041, 0x7f010042, 0x7f010043, 0x7f010044,
            0x7f010045, 0x7f010046, 0x7f010047, 0x7f010048,
            0x7f010049, 0x7f01004a, 0x7f01004b, 0x7f01004c,
            0x7f01004d, 0x7f01004e, 0x7f01004f, 0x7f010050,
            0x7f010051, 0x7f010052, 0x7f010053, 0x7f010054,
            0x7f010055, 0x7f010056
        };
        public static final int ellalor_xver_lineColor = 20;
        public static final int ellalor_xver_textColor = 21;
        public static final int ellalor_xhead_leftImage = 8;
        public static final int ellalor_xhead_leftText = 9;
        public static final int ellalor_xhead_leftTipShowText = 11;
        public static final int ellalor_xhead_leftTipSize = 10;
        public static final int ellalor_xhead_leftTipShow = 18;
        public static final int ellalor_xhead_rightImage = 13;
        public static final int ellalor_xhead_rightText = 14;
        public static final int ellalor_xhead_rightTipShowText = 16;
        public static final int ellalor_xhead_rightTipSize = 15;
        public static final int ellalor_xhead_rightTipShow = 19;
        public static final int ellalor_xhead_showBottomLine = 17;
        public static final int ellalor_xhead_title = 12;
        public static final int ellalor_ximage_delete_dp = 5;
        public static final int ellalor_ximage_delete_px = 6;
        public static final int ellalor_ximage_width_height_percent = 7;
        public static final int ellalor_ximage_width_percent = 4;
        public static final int ellalor_xload_loadEmpty = 1;
        public static final int ellalor_xload_loadError = 2;
        public static final int ellalor_xload_loadIng = 0;
        public static final int ellalor_xload_loadStatus = 3;
    };
}
