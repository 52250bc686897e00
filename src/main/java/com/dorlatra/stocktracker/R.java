package com.dorlatra.stocktracker;

public final class R {
    private R() {}
    public static final class array {
        private array() {}

        public static int alert_actions = 0x7f030000;
        public static int alert_items = 0x7f030001;
        public static int broker_trade_action = 0x7f030002;
        public static int broker_trade_type = 0x7f030003;
        public static int chartids = 0x7f030004;
        public static int techids = 0x7f030005;
        public static int trade_action = 0x7f030006;
        public static int trade_type = 0x7f030007;
    }
    public static final class attr {
        private attr() {}

        public static int leftBgColor = 0x7f04031b;
        public static int leftImage = 0x7f04031c;
        public static int leftText = 0x7f04031d;
        public static int rightBgColor = 0x7f040427;
        public static int rightImage = 0x7f040428;
        public static int rightText = 0x7f040429;
        public static int textColor = 0x7f040510;
        public static int textSize = 0x7f040522;
    }
    public static final class color {
        private color() {}

        public static int black = 0x7f060021;
        public static int blue = 0x7f060022;
        public static int green = 0x7f06006e;
        public static int orange_200 = 0x7f0603ac;
        public static int orange_500 = 0x7f0603ad;
        public static int orange_700 = 0x7f0603ae;
        public static int red = 0x7f0603b7;
        public static int section_back = 0x7f0603be;
        public static int section_label = 0x7f0603bf;
        public static int teal_200 = 0x7f0603c6;
        public static int teal_700 = 0x7f0603c7;
        public static int white = 0x7f0603ca;
    }
    public static final class dimen {
        private dimen() {}

        public static int activity_horizontal_margin = 0x7f070051;
        public static int activity_vertical_margin = 0x7f070052;
        public static int fab_margin = 0x7f070096;
        public static int nav_header_height = 0x7f0703f5;
        public static int nav_header_vertical_spacing = 0x7f0703f6;
    }
    public static final class drawable {
        private drawable() {}

        public static int addnew = 0x7f080077;
        public static int alarm = 0x7f08007b;
        public static int allnews = 0x7f08007c;
        public static int asc = 0x7f08007d;
        public static int bitcoin = 0x7f080080;
        public static int border_box = 0x7f080081;
        public static int border_event_container = 0x7f080082;
        public static int border_event_view = 0x7f080083;
        public static int buttonred2 = 0x7f08008c;
        public static int calendar = 0x7f08008d;
        public static int currency = 0x7f0800a3;
        public static int delete = 0x7f0800a4;
        public static int desc = 0x7f0800a5;
        public static int edit = 0x7f0800ab;
        public static int filter = 0x7f0800ac;
        public static int generalbuttonback = 0x7f0800ad;
        public static int generalbuttonback_red = 0x7f0800ae;
        public static int generalbuttonplain = 0x7f0800af;
        public static int globe = 0x7f0800b0;
        public static int gshape = 0x7f0800b3;
        public static int ic_launcher_background = 0x7f0800c0;
        public static int ic_launcher_foreground = 0x7f0800c1;
        public static int ic_menu_camera = 0x7f0800c5;
        public static int ic_menu_gallery = 0x7f0800c6;
        public static int ic_menu_slideshow = 0x7f0800c7;
        public static int icmpmove = 0x7f0800ce;
        public static int icon_tr = 0x7f0800d0;
        public static int list_section_item = 0x7f0800d1;
        public static int menu = 0x7f0800e8;
        public static int menu_item_color = 0x7f0800e9;
        public static int move = 0x7f0800ea;
        public static int nosort = 0x7f080111;
        public static int papertrade = 0x7f080121;
        public static int range_indicator = 0x7f080122;
        public static int roundshape_edittext = 0x7f080123;
        public static int rshape = 0x7f080124;
        public static int search = 0x7f080125;
        public static int side_nav_bar = 0x7f080126;
    }
    public static final class id {
        private id() {}

        public static int FirstFragment = 0x7f090005;
        public static int ImageView01 = 0x7f090006;
        public static int SecondFragment = 0x7f09000e;
        public static int TextView01 = 0x7f090011;
        public static int action_FirstFragment_to_SecondFragment = 0x7f090038;
        public static int action_SecondFragment_to_FirstFragment = 0x7f090039;
        public static int action_settings = 0x7f09004a;
        public static int adView = 0x7f09004e;
        public static int addalert = 0x7f090050;
        public static int addnote = 0x7f090051;
        public static int advChart = 0x7f090054;
        public static int afterHourQuotes = 0x7f090056;
        public static int alertView = 0x7f090058;
        public static int alert_action = 0x7f090059;
        public static int alert_items = 0x7f09005a;
        public static int alert_value = 0x7f09005b;
        public static int alertsList = 0x7f09005c;
        public static int analysisWebView = 0x7f090061;
        public static int app_bar_main = 0x7f090067;
        public static int askBidView = 0x7f09006a;
        public static int askLabel = 0x7f09006b;
        public static int askView = 0x7f09006c;
        public static int avgprice = 0x7f090075;
        public static int avgprice1 = 0x7f090076;
        public static int bidLabel = 0x7f09007e;
        public static int bidView = 0x7f09007f;
        public static int boxPhone = 0x7f090086;
        public static int btnDelete = 0x7f09008c;
        public static int btnTrade = 0x7f09008d;
        public static int button = 0x7f09008e;
        public static int button2 = 0x7f09008f;
        public static int button3 = 0x7f090090;
        public static int button_first = 0x7f090092;
        public static int button_second = 0x7f090093;
        public static int cashValue = 0x7f090098;
        public static int change = 0x7f0900a1;
        public static int changeBox = 0x7f0900a2;
        public static int changePct = 0x7f0900a3;
        public static int changeValue = 0x7f0900a4;
        public static int chartView = 0x7f0900a5;
        public static int checkNewUser = 0x7f0900a6;
        public static int chgDow = 0x7f0900a9;
        public static int chgNasdaq = 0x7f0900aa;
        public static int chgSP = 0x7f0900ab;
        public static int chkSMS = 0x7f0900ac;
        public static int commentView = 0x7f0900b5;
        public static int companyName = 0x7f0900b6;
        public static int contactus = 0x7f0900ba;
        public static int container = 0x7f0900bb;
        public static int contentView = 0x7f0900be;
        public static int content_body = 0x7f0900bf;
        public static int dayRange = 0x7f0900cc;
        public static int delButton = 0x7f0900d1;
        public static int discussView = 0x7f0900e0;
        public static int drawer_layout = 0x7f0900ea;
        public static int earnChartView = 0x7f0900ec;
        public static int earningListHeaderView = 0x7f0900ed;
        public static int earningListView = 0x7f0900ee;
        public static int edit_lists = 0x7f0900f4;
        public static int eleBody = 0x7f0900f8;
        public static int elitemember = 0x7f0900f9;
        public static int exch = 0x7f090101;
        public static int fab = 0x7f090105;
        public static int forgetpassword = 0x7f090114;
        public static int gotoNotificationSettings = 0x7f09011b;
        public static int gotoSettings = 0x7f09011c;
        public static int imgProfile = 0x7f090132;
        public static int indexView = 0x7f090136;
        public static int largeAdview = 0x7f090140;
        public static int lastPrice = 0x7f090141;
        public static int lastTime = 0x7f090142;
        public static int lblAlertText = 0x7f090144;
        public static int lblAlertTime = 0x7f090145;
        public static int lblCondition = 0x7f090146;
        public static int lblCostBase = 0x7f090147;
        public static int lblDayPL = 0x7f090148;
        public static int lblDayPl = 0x7f090149;
        public static int lblEarnings = 0x7f09014a;
        public static int lblLeft = 0x7f09014b;
        public static int lblMarket = 0x7f09014c;
        public static int lblMktValue = 0x7f09014d;
        public static int lblPL = 0x7f09014e;
        public static int lblPl = 0x7f09014f;
        public static int lblPosition = 0x7f090150;
        public static int lblRelated = 0x7f090151;
        public static int lblRight = 0x7f090152;
        public static int leftButtons = 0x7f090154;
        public static int lineDow = 0x7f09015a;
        public static int lineNasdaq = 0x7f09015b;
        public static int lineSP = 0x7f09015c;
        public static int listTitle = 0x7f09015f;
        public static int list_footer = 0x7f090160;
        public static int list_header = 0x7f090161;
        public static int loading = 0x7f090163;
        public static int login = 0x7f090165;
        public static int market_menu = 0x7f090168;
        public static int mobile_navigation = 0x7f090185;
        public static int msgbox = 0x7f09018d;
        public static int nav_add_new_list = 0x7f0901a5;
        public static int nav_alert = 0x7f0901a6;
        public static int nav_bitcoin = 0x7f0901a7;
        public static int nav_currency = 0x7f0901a9;
        public static int nav_event_calendar = 0x7f0901aa;
        public static int nav_footer = 0x7f0901ab;
        public static int nav_futures = 0x7f0901ac;
        public static int nav_graph = 0x7f0901ad;
        public static int nav_group_list = 0x7f0901ae;
        public static int nav_home = 0x7f0901af;
        public static int nav_host_fragment_content_main = 0x7f0901b1;
        public static int nav_index = 0x7f0901b2;
        public static int nav_ipo = 0x7f0901b3;
        public static int nav_log_version = 0x7f0901b4;
        public static int nav_manage_list = 0x7f0901b5;
        public static int nav_menu = 0x7f0901b6;
        public static int nav_news = 0x7f0901b7;
        public static int nav_news_list = 0x7f0901b8;
        public static int nav_paper_trade = 0x7f0901b9;
        public static int nav_papertrade = 0x7f0901ba;
        public static int nav_rt_mover = 0x7f0901bb;
        public static int nav_tab_out = 0x7f0901bc;
        public static int nav_view = 0x7f0901bd;
        public static int nav_watchlist = 0x7f0901be;
        public static int newsWebview = 0x7f0901cc;
        public static int notes = 0x7f0901d2;
        public static int pager = 0x7f0901f1;
        public static int password = 0x7f0901f7;
        public static int positionView = 0x7f090200;
        public static int positionsList = 0x7f090201;
        public static int postionholder = 0x7f090203;
        public static int price = 0x7f090205;
        public static int rateus = 0x7f090209;
        public static int recyclerView = 0x7f09020c;
        public static int relatedList = 0x7f09020d;
        public static int remove = 0x7f09020e;
        public static int remove1 = 0x7f09020f;
        public static int resultView = 0x7f090211;
        public static int rightButtons = 0x7f090215;
        public static int save = 0x7f09021c;
        public static int save_alert = 0x7f09021d;
        public static int screenName = 0x7f090223;
        public static int scrollView1 = 0x7f090228;
        public static int searchBox = 0x7f09022a;
        public static int section = 0x7f090235;
        public static int section_label = 0x7f090236;
        public static int shares = 0x7f09023c;
        public static int signinButton = 0x7f090241;
        public static int signoutButton = 0x7f090242;
        public static int sortview = 0x7f09024d;
        public static int stock_ana = 0x7f090263;
        public static int stock_diss = 0x7f090264;
        public static int stock_news = 0x7f090265;
        public static int stock_overview = 0x7f090266;
        public static int stock_tech = 0x7f090267;
        public static int store_webview = 0x7f090269;
        public static int swipeWidget1 = 0x7f09026e;
        public static int swipe_layout = 0x7f09026f;
        public static int swtEarn = 0x7f090270;
        public static int symbol = 0x7f090271;
        public static int tableHeader = 0x7f090273;
        public static int tableRow1 = 0x7f090274;
        public static int tableRow2 = 0x7f090275;
        public static int tableRow22 = 0x7f090276;
        public static int tableRow223 = 0x7f090277;
        public static int tableRow3 = 0x7f090278;
        public static int tableRow4 = 0x7f090279;
        public static int tableRow5 = 0x7f09027a;
        public static int tableRow7 = 0x7f09027b;
        public static int tableRowPosition = 0x7f09027c;
        public static int tableRowPositionChange = 0x7f09027d;
        public static int techWebView = 0x7f09028d;
        public static int textView1 = 0x7f090295;
        public static int text_elite = 0x7f090296;
        public static int text_email = 0x7f090297;
        public static int text_gallery = 0x7f090298;
        public static int text_name = 0x7f09029c;
        public static int textview_first = 0x7f0902a3;
        public static int textview_second = 0x7f0902a4;
        public static int tick = 0x7f0902a5;
        public static int ticker = 0x7f0902a6;
        public static int toolbar = 0x7f0902ac;
        public static int topAdview = 0x7f0902ae;
        public static int tradeAction = 0x7f0902b2;
        public static int tradeType = 0x7f0902b3;
        public static int txtAccountNumber = 0x7f0902bf;
        public static int txtCash = 0x7f0902c0;
        public static int txtDayPl = 0x7f0902c1;
        public static int txtMargin = 0x7f0902c2;
        public static int txtPhoneNumber = 0x7f0902c3;
        public static int txtPl = 0x7f0902c4;
        public static int txtPrice = 0x7f0902c5;
        public static int txtPriceChange = 0x7f0902c6;
        public static int txtQuantity = 0x7f0902c7;
        public static int txtTotalValue = 0x7f0902c8;
        public static int txtWatchListItem = 0x7f0902c9;
        public static int userImage = 0x7f0902cf;
        public static int userName = 0x7f0902d0;
        public static int userRank = 0x7f0902d1;
        public static int username = 0x7f0902d2;
        public static int val52High = 0x7f0902d3;
        public static int val52Low = 0x7f0902d4;
        public static int valAvgVol = 0x7f0902d5;
        public static int valClose = 0x7f0902d6;
        public static int valCostTotal = 0x7f0902d7;
        public static int valDayPLTotal = 0x7f0902d8;
        public static int valDayPl = 0x7f0902d9;
        public static int valDivYeild = 0x7f0902da;
        public static int valDow = 0x7f0902db;
        public static int valEps = 0x7f0902dc;
        public static int valHigh = 0x7f0902dd;
        public static int valLow = 0x7f0902de;
        public static int valMktCap = 0x7f0902df;
        public static int valMktValue = 0x7f0902e0;
        public static int valMktValueTotal = 0x7f0902e1;
        public static int valNasdaq = 0x7f0902e2;
        public static int valOpen = 0x7f0902e3;
        public static int valPLTotal = 0x7f0902e4;
        public static int valPe = 0x7f0902e5;
        public static int valPl = 0x7f0902e6;
        public static int valPosition = 0x7f0902e7;
        public static int valSP = 0x7f0902e8;
        public static int valVol = 0x7f0902e9;
        public static int version = 0x7f0902ea;
        public static int warningmsg = 0x7f0902f7;
        public static int warningmsg2 = 0x7f0902f8;
        public static int webAdView = 0x7f0902f9;
        public static int webview = 0x7f0902fa;
        public static int yearRange = 0x7f090305;
    }
    public static final class layout {
        private layout() {}

        public static int activity_account = 0x7f0c001c;
        public static int activity_advanced_chart = 0x7f0c001d;
        public static int activity_alerts_add = 0x7f0c001e;
        public static int activity_edit_portfolio = 0x7f0c001f;
        public static int activity_edit_portfolio_list = 0x7f0c0020;
        public static int activity_ipo_calendar = 0x7f0c0021;
        public static int activity_login = 0x7f0c0022;
        public static int activity_main = 0x7f0c0023;
        public static int activity_news_reader = 0x7f0c0024;
        public static int activity_stock_detail = 0x7f0c0025;
        public static int activity_store = 0x7f0c0026;
        public static int activity_tick_search = 0x7f0c0027;
        public static int activity_trade = 0x7f0c0028;
        public static int adview_top = 0x7f0c002a;
        public static int app_bar_main = 0x7f0c002b;
        public static int basic_list_item = 0x7f0c002c;
        public static int content_main = 0x7f0c002f;
        public static int content_store = 0x7f0c0030;
        public static int dragitem = 0x7f0c0041;
        public static int dragitem_portfolio = 0x7f0c0042;
        public static int footer_navigation_menu = 0x7f0c0043;
        public static int fragment_first = 0x7f0c0044;
        public static int fragment_gallery = 0x7f0c0045;
        public static int fragment_home = 0x7f0c0046;
        public static int fragment_news = 0x7f0c0047;
        public static int fragment_portfolio = 0x7f0c0048;
        public static int fragment_second = 0x7f0c0049;
        public static int list_stock_account_view = 0x7f0c004c;
        public static int list_stock_item2 = 0x7f0c004d;
        public static int list_stock_item_new = 0x7f0c004e;
        public static int list_view_footer = 0x7f0c004f;
        public static int list_view_header = 0x7f0c0050;
        public static int nav_header_main = 0x7f0c0086;
        public static int portfolio_item = 0x7f0c008e;
        public static int range_indicator = 0x7f0c008f;
        public static int search_result = 0x7f0c0090;
        public static int shareinput = 0x7f0c0094;
        public static int stock_analysis_fragment = 0x7f0c0096;
        public static int stock_discuss_fragment = 0x7f0c0097;
        public static int stock_news_fragment = 0x7f0c0098;
        public static int stock_overview_fragment = 0x7f0c0099;
        public static int stock_technical_fragment = 0x7f0c009a;
    }
    public static final class menu {
        private menu() {}

        public static int activity_main_drawer = 0x7f0e0000;
        public static int alert_add = 0x7f0e0001;
        public static int detail_view_tabs = 0x7f0e0002;
        public static int main = 0x7f0e0003;
    }
    public static final class mipmap {
        private mipmap() {}

        public static int ic_launcher = 0x7f0f0000;
        public static int ic_launcher_round = 0x7f0f0001;
        public static int ic_launcher_round2 = 0x7f0f0002;
        public static int icon_tr = 0x7f0f0003;
    }
    public static final class navigation {
        private navigation() {}

        public static int mobile_navigation = 0x7f100000;
        public static int nav_graph = 0x7f100001;
    }
    public static final class raw {
        private raw() {}

        public static int dark = 0x7f120002;
        public static int gray = 0x7f120004;
        public static int refreshtone = 0x7f120005;
    }
    public static final class string {
        private string() {}

        public static int action_register = 0x7f13001b;
        public static int action_settings = 0x7f13001c;
        public static int action_sign_in_short = 0x7f13001d;
        public static int app_name = 0x7f13001f;
        public static int default_web_client_id = 0x7f130044;
        public static int firebase_database_url = 0x7f13004f;
        public static int first_fragment_label = 0x7f130050;
        public static int gcm_defaultSenderId = 0x7f130051;
        public static int google_api_key = 0x7f130052;
        public static int google_app_id = 0x7f130053;
        public static int google_crash_reporting_api_key = 0x7f130054;
        public static int google_storage_bucket = 0x7f130055;
        public static int green = 0x7f130056;
        public static int invalid_password = 0x7f130059;
        public static int invalid_username = 0x7f13005a;
        public static int login_failed = 0x7f13005c;
        public static int lorem_ipsum = 0x7f13005d;
        public static int menu_home = 0x7f130085;
        public static int menu_news_list = 0x7f130086;
        public static int menu_paper_trade = 0x7f130087;
        public static int nav_header_desc = 0x7f1300cf;
        public static int nav_header_subtitle = 0x7f1300d0;
        public static int nav_header_title = 0x7f1300d1;
        public static int navigation_drawer_close = 0x7f1300d4;
        public static int navigation_drawer_open = 0x7f1300d5;
        public static int new_user = 0x7f1300d6;
        public static int next = 0x7f1300d7;
        public static int previous = 0x7f1300e8;
        public static int project_id = 0x7f1300e9;
        public static int prompt_email = 0x7f1300ea;
        public static int prompt_password = 0x7f1300eb;
        public static int red = 0x7f1300ec;
        public static int second_fragment_label = 0x7f1300f8;
        public static int title_activity_alerts_add = 0x7f1300fc;
        public static int title_activity_login = 0x7f1300fd;
        public static int user_prefs_file = 0x7f1300fe;
        public static int welcome = 0x7f130100;
    }
    public static final class style {
        private style() {}

        public static int Base_Theme_StocksTracker = 0x7f14007a;
        public static int ButtonText = 0x7f14012a;
        public static int Theme_StocksTracker = 0x7f1402c5;
        public static int Theme_StocksTracker_AppBarOverlay = 0x7f1402c6;
        public static int Theme_StocksTracker_NoActionBar = 0x7f1402c7;
        public static int Theme_StocksTracker_PopupOverlay = 0x7f1402c8;
        public static int addButton = 0x7f1404de;
        public static int generalButton = 0x7f1404df;
        public static int greenLine = 0x7f1404e0;
        public static int lblButton = 0x7f1404e1;
        public static int lblDetail = 0x7f1404e2;
        public static int lblDetailTab = 0x7f1404e3;
        public static int pageTitle = 0x7f1404e4;
        public static int redLine = 0x7f1404e5;
        public static int sectionTitle = 0x7f1404e6;
        public static int sepline = 0x7f1404e7;
        public static int stockListCompName = 0x7f1404e8;
        public static int stockListTick = 0x7f1404e9;
        public static int titleBar = 0x7f1404ea;
        public static int titleLine = 0x7f1404eb;
        public static int upgradeButton = 0x7f1404ec;
        public static int valDetail = 0x7f1404ed;
        public static int valDetailTab = 0x7f1404ee;
    }
    public static final class styleable {
        private styleable() {}

        public static int[] SwipeableRecyclerView = { 0x7f04031b, 0x7f04031c, 0x7f04031d, 0x7f040427, 0x7f040428, 0x7f040429, 0x7f040510, 0x7f040522 };
        public static int SwipeableRecyclerView_leftBgColor = 0;
        public static int SwipeableRecyclerView_leftImage = 1;
        public static int SwipeableRecyclerView_leftText = 2;
        public static int SwipeableRecyclerView_rightBgColor = 3;
        public static int SwipeableRecyclerView_rightImage = 4;
        public static int SwipeableRecyclerView_rightText = 5;
        public static int SwipeableRecyclerView_textColor = 6;
        public static int SwipeableRecyclerView_textSize = 7;
    }
    public static final class xml {
        private xml() {}

        public static int backup_rules = 0x7f160000;
        public static int data_extraction_rules = 0x7f160002;
        public static int network_security_config = 0x7f160008;
    }
}
