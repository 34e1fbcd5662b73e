package com.dralerex.hachibit.status.free;

public final class R {

    public static final class array {
        public static final int ad_promo_ids = 2131427328;
        public static final int ad_promo_app_names = 2131427329;
        public static final int ad_promo_msgs = 2131427330;
        public static final int ad_promo_sticker_ids = 2131427331;
        public static final int ad_promo_sticker_titles = 2131427332;
        public static final int ad_promo_sticker_msgs = 2131427333;
    }

    public static final class id {
        public static final int sticker_image = 2131492888;
        public static final int sticker_top_text = 2131492889;
        public static final int sticker_downside_text = 2131492890;
        public static final int right_bag_txt_search = 2131492893;
        public static final int empty_view = 2131492894;
        public static final int right_abs_alphabetical_fast_scroller = 2131492895;
        public static final int button_done = 2131492896;
    }

    public static final class layout {
        public static final int sticker_item = 2130903040;
        public static final int settings_add_app = 2130903041;
        public static final int simple_notification = 2130903047;
    }

    public static final class xml {
        public static final int ecommerce_tracker = 2131034112;
        public static final int global_tracker = 2131034113;
    }

}
