package com.mpaas.cdp.fatbundle.api;

//@formatter:off
/**
 * 
 * 该类是R类的副本
 * 
 *
 */
public final class R {
    private R() {}

    public static final class string {
        private string() {}
        public static final int app_name = 2131689566;
    }

    public static final class styleable {
        private styleable() {}
        public static final int[] ad = { 2130969284 };
        public static final int ad_space_code = 0;
        public static final int[] mcdp_RoundAngleImageView = {
            2130969139, 2130969140, 2130969141, 2130969142,
            2130969143
        };
        public static final int mcdp_RoundAngleImageView_mcdp_circleBackground = 0;
        public static final int mcdp_RoundAngleImageView_mcdp_circlePadding = 1;
        public static final int mcdp_RoundAngleImageView_mcdp_roundHeight = 2;
        public static final int mcdp_RoundAngleImageView_mcdp_roundWidth = 3;
        public static final int mcdp_RoundAngleImageView_mcdp_showRound = 4;
    }
    
    public static final class drawable {

		private drawable() {}
		public static final int mcdp_native_close_btn = 2131231249;
		public static final int mcdp_native_line = 2131231250;
		public static final int mcp_splash_round_img = 2131231251;
		public static final int mdefault_notice_icon = 2131231252;
    }
    
    public static final class dimen {
		private dimen() {}
		public static final int mcdp_selfdraw_line_width = 2131165598;
	}

    public static final class attr {
        private attr() {}
        
        public static final int mcdp_circleBackground = 2130969139;
        
        public static final int mcdp_circlePadding = 2130969140;
        
        public static final int space_code = 2130969284;
        
        public static final int mcdp_roundHeight = 2130969141;
        public static final int mcdp_roundWidth = 2130969142;
        public static final int mcdp_showRound = 2130969143;
		
    }
}
