package com.lzx.distort2;

public final class R {
    public static final class anim {
        public static final int popup_enter=0x7f040000;
        public static final int popup_exit=0x7f040001;
    }
    public static final class attr {
    }
    public static final class drawable {
        public static final int bkgd=0x7f020000;
        public static final int channelgallery_bg=0x7f020001;
        public static final int delete=0x7f020002;
        public static final int display=0x7f020003;
        public static final int displaypress=0x7f020004;
        public static final int exit=0x7f020005;
        public static final int ic_launcher=0x7f020006;
        public static final int moreapp=0x7f020007;
        public static final int moreapppress=0x7f020008;
        public static final int open=0x7f020009;
        public static final int openpress=0x7f02000a;
        public static final int progress=0x7f02000b;
        public static final int save=0x7f02000c;
        public static final int savetoalbum=0x7f02000d;
        public static final int savetoalbumpress=0x7f02000e;
        public static final int share=0x7f02000f;
        public static final int sharetorenren=0x7f020010;
        public static final int sharetorenrenpress=0x7f020011;
        public static final int sharetosina=0x7f020012;
        public static final int sharetosinapress=0x7f020013;
        public static final int sharetotencent=0x7f020014;
        public static final int sharetotencentpress=0x7f020015;
        public static final int takepic=0x7f020016;
        public static final int takepicpress=0x7f020017;
        public static final int takepicture=0x7f020018;
        public static final int title=0x7f020019;
        public static final int upload=0x7f02001a;
    }
    public static final class id {
        public static final int CancelImageButton=0x7f070004;
        public static final int RelativeLayout_Item=0x7f070001;
        public static final int SaveImageButton=0x7f070005;
        public static final int adLayout=0x7f070000;
        public static final int bkgdgallery=0x7f070007;
        public static final int effectgallery=0x7f07000f;
        public static final int extentseekbar=0x7f07000e;
        public static final int extenttext=0x7f07000d;
        public static final int gameview1=0x7f070006;
        public static final int imageview1=0x7f07000a;
        public static final int item_image=0x7f070002;
        public static final int item_popup=0x7f070009;
        public static final int item_text=0x7f070003;
        public static final int layout1=0x7f070014;
        public static final int seekBar1=0x7f070008;
        public static final int tab1=0x7f07000c;
        public static final int tab2=0x7f070010;
        public static final int tabhost=0x7f07000b;
        public static final int transparencyseekbar=0x7f070012;
        public static final int transparencytext=0x7f070011;
        public static final int update_progress=0x7f070013;
        public static final int widget34=0x7f070015;
    }
    public static final class layout {
        public static final int adlayout=0x7f030000;
        public static final int bottommenu_item=0x7f030001;
        public static final int bottompopup_item=0x7f030002;
        public static final int editimage_activity=0x7f030003;
        public static final int effect_item=0x7f030004;
        public static final int item_menu=0x7f030005;
        public static final int main=0x7f030006;
        public static final int popup_item=0x7f030007;
        public static final int progress=0x7f030008;
        public static final int singlepic_acitivity=0x7f030009;
        public static final int softupdate_progress=0x7f03000a;
        public static final int tablayout=0x7f03000b;
    }
    public static final class string {
        public static final int app_name=0x7f060001;
        public static final int hello=0x7f060000;
        public static final int soft_update_cancel=0x7f060008;
        public static final int soft_update_info=0x7f060004;
        public static final int soft_update_later=0x7f060006;
        public static final int soft_update_no=0x7f060002;
        public static final int soft_update_title=0x7f060003;
        public static final int soft_update_updatebtn=0x7f060005;
        public static final int soft_updating=0x7f060007;
    }
    public static final class style {
        public static final int PopupAnimation=0x7f050000;
    }
}
