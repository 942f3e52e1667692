package com.example.obdapp;

public final class R {
    private R() {
    }

    public static final class attr {
        public static int maxSpeed = 2130903822;
        public static int speed = 2130904030;

        private attr() {
        }
    }

    public static final class color {
        public static int black = 2131034145;
        public static int blanc_bleuatre = 2131034146;
        public static int bleuekher = 2131034147;
        public static int blue_clair = 2131034148;
        public static int green = 2131034224;
        public static int grey = 2131034225;
        public static int ic_launcher_background = 2131034228;
        public static int marine = 2131034664;
        public static int orangé = 2131034886;
        public static int raisinBlack = 2131034895;
        public static int red = 2131034896;
        public static int smokeWhite = 2131034903;
        public static int white = 2131034912;

        private color() {
        }
    }

    public static final class drawable {
        public static int aa = 2131165225;
        public static int accident = 2131165305;
        public static int account = 2131165306;
        public static int add = 2131165307;
        public static int alert = 2131165308;
        public static int alert_icon = 2131165309;
        public static int arrive = 2131165310;
        public static int arrive_red = 2131165311;
        public static int axis = 2131165314;
        public static int back = 2131165315;
        public static int back_button = 2131165316;
        public static int background_shape = 2131165317;
        public static int background_shape2 = 2131165318;
        public static int bus = 2131165329;
        public static int button_background = 2131165330;
        public static int buttonshape1 = 2131165331;
        public static int car = 2131165332;
        public static int care_logo = 2131165333;
        public static int confirm = 2131165354;
        public static int custom_dialog_background = 2131165355;
        public static int dad = 2131165356;
        public static int ff = 2131165362;
        public static int files = 2131165363;
        public static int hand_notification = 2131165366;
        public static int hcer = 2131165367;
        public static int history = 2131165368;
        public static int history_blue = 2131165369;
        public static int history_colorful = 2131165370;
        public static int ic_launcher_background = 2131165381;
        public static int ic_launcher_foreground = 2131165382;
        public static int img = 2131165398;
        public static int img_1 = 2131165399;
        public static int img_2 = 2131165400;
        public static int img_3 = 2131165401;
        public static int isamm = 2131165403;
        public static int kk = 2131165404;
        public static int ll = 2131165405;
        public static int logo = 2131165406;
        public static int louage = 2131165407;
        public static int louage2 = 2131165408;
        public static int mam = 2131165420;
        public static int manuel = 2131165421;
        public static int menubg = 2131165434;
        public static int notif = 2131165477;
        public static int notif1 = 2131165478;
        public static int notif2 = 2131165479;
        public static int notiff = 2131165480;
        public static int onsr = 2131165494;
        public static int options = 2131165495;
        public static int phone = 2131165501;
        public static int phone_holder = 2131165502;
        public static int plaque = 2131165503;
        public static int round2 = 2131165505;
        public static int round_corners = 2131165506;
        public static int settings = 2131165508;
        public static int settings_blue = 2131165509;
        public static int settings_colorful = 2131165510;
        public static int sonoff = 2131165513;
        public static int sonon = 2131165514;
        public static int speed_limit_110 = 2131165515;
        public static int speed_limit_50 = 2131165516;
        public static int speed_limit_60 = 2131165517;
        public static int speed_limit_70 = 2131165518;
        public static int speed_limit_80 = 2131165519;
        public static int speed_limit_90 = 2131165520;
        public static int spot_mask = 2131165521;
        public static int start = 2131165522;
        public static int start_blue = 2131165523;
        public static int start_colorful = 2131165524;
        public static int traffic_light = 2131165528;
        public static int trafficlight = 2131165529;
        public static int trafficlight_icon = 2131165530;
        public static int voiture = 2131165532;
        public static int warning = 2131165533;

        private drawable() {
        }
    }

    public static final class id {
        public static int Anglais = 2131230721;
        public static int Annuler = 2131230722;
        public static int Arabe = 2131230723;
        public static int Create = 2131230727;
        public static int Delete = 2131230728;
        public static int Email = 2131230729;
        public static int EmailAddress = 2131230730;
        public static int Enregistrer = 2131230731;
        public static int Francais = 2131230733;
        public static int Langue = 2131230734;
        public static int Nomprenom = 2131230737;
        public static int Password = 2131230738;
        public static int Password2 = 2131230739;
        public static int alert = 2131230806;
        public static int backButton = 2131230823;
        public static int backgroundShape6 = 2131230824;
        public static int bus = 2131230846;
        public static int buttons = 2131230848;
        public static int cancel = 2131230851;
        public static int chart = 2131230862;
        public static int confirm = 2131230874;
        public static int createbtn = 2131230886;
        public static int divider = 2131230912;
        public static int email = 2131230930;
        public static int end_trip_button = 2131230934;
        public static int enter = 2131230935;
        public static int etat = 2131230939;
        public static int imageView = 2131230982;
        public static int imageView2 = 2131230983;
        public static int imageView3 = 2131230984;
        public static int imageView4 = 2131230985;
        public static int imageView5 = 2131230986;
        public static int imageView6 = 2131230987;
        public static int jaiuncompte = 2131230996;
        public static int linearLayout = 2131231008;
        public static int login = 2131231011;
        public static int louage = 2131231012;
        public static int manuel = 2131231014;
        public static int notif = 2131231089;
        public static int num = 2131231093;
        public static int ok = 2131231095;
        public static int password = 2131231121;
        public static int phone = 2131231127;
        public static int ratingBar = 2131231135;
        public static int recyclerView = 2131231138;
        public static int satisf = 2131231147;
        public static int saved_trips_list = 2131231150;
        public static int speed = 2131231189;
        public static int speedometer = 2131231190;
        public static int streetname = 2131231208;
        public static int suiv = 2131231212;
        public static int textView = 2131231235;
        public static int textView10 = 2131231236;
        public static int textView2 = 2131231237;
        public static int textView3 = 2131231238;
        public static int textView4 = 2131231239;
        public static int textView7 = 2131231240;
        public static int textView8 = 2131231241;
        public static int voiture = 2131231284;
        public static int withggl = 2131231289;

        private id() {
        }
    }

    public static final class layout {
        public static int activity_condition = 2131427356;
        public static int activity_courbes = 2131427357;
        public static int activity_courbes2 = 2131427358;
        public static int activity_create_account = 2131427359;
        public static int activity_heat = 2131427360;
        public static int activity_login = 2131427361;
        public static int activity_main = 2131427362;
        public static int activity_menu = 2131427363;
        public static int activity_parametres = 2131427364;
        public static int activity_phonepos = 2131427365;
        public static int activity_saved_trips = 2131427366;
        public static int activity_vehiculeselection = 2131427367;
        public static int activity_welcome = 2131427368;
        public static int custom_dialog_layout = 2131427373;
        public static int custom_dialog_layout2 = 2131427374;
        public static int manuel = 2131427397;

        private layout() {
        }
    }

    public static final class mipmap {
        public static int ic_launcher = 2131558400;
        public static int ic_launcher_foreground = 2131558401;
        public static int ic_launcher_round = 2131558402;

        private mipmap() {
        }
    }

    public static final class raw {
        public static int ssl_certificate = 2131689473;
        public static int warning_sound = 2131689474;

        private raw() {
        }
    }

    public static final class string {
        public static int app_name = 2131755040;
        public static int gcm_defaultSenderId = 2131755104;
        public static int google_api_key = 2131755105;
        public static int google_app_id = 2131755106;
        public static int google_crash_reporting_api_key = 2131755107;
        public static int google_storage_bucket = 2131755108;
        public static int project_id = 2131755225;

        private string() {
        }
    }

    public static final class style {
        public static int AppTheme = 2131820555;
        public static int Base_Theme_OBDApp = 2131820665;
        public static int Base_Theme_Obdapp = 2131820666;
        public static int DialogAnimation = 2131820837;
        public static int Theme_OBDApp = 2131821177;

        private style() {
        }
    }

    public static final class styleable {
        public static int SpeedometerView_maxSpeed = 0;
        public static int SpeedometerView_speed = 1;
        public static int[] SpeedometerView = {2130903822, 2130904030};

        private styleable() {
        }
    }

    public static final class xml {
        public static int backup_rules = 2131951616;
        public static int data_extraction_rules = 2131951617;
        public static int network_security_config = 2131951619;

        private xml() {
        }
    }
}
