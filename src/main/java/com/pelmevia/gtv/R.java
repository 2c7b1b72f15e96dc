package com.pelmevia.gtv;

public final class R {
    public static final class array {
        public static final int country_keys=0x7f050000;
        public static final int country_values=0x7f050001;
        public static final int profile_type_keys=0x7f050002;
        public static final int profile_type_values=0x7f050003;
    }
    public static final class attr {
    }
    public static final class drawable {
        public static final int bg=0x7f020000;
        public static final int ic_launcher=0x7f020001;
        public static final int icon=0x7f020002;
        public static final int list_focused=0x7f020003;
        public static final int list_pressed=0x7f020004;
        public static final int list_selected=0x7f020005;
        public static final int list_selector=0x7f020006;
        public static final int logo=0x7f020007;
    }
    public static final class id {
        public static final int YOBInput=0x7f08000f;
        public static final int aboutLabel=0x7f080000;
        public static final int aboutText=0x7f080001;
        public static final int bg=0x7f08000a;
        public static final int categoryLabel=0x7f080018;
        public static final int categoryList=0x7f080004;
        public static final int categoryListFragment=0x7f080002;
        public static final int categoryListItemSubtitle=0x7f080006;
        public static final int categoryListItemTitle=0x7f080005;
        public static final int emailInput=0x7f080008;
        public static final int fnameInput=0x7f08000b;
        public static final int genderFemale=0x7f080012;
        public static final int genderInput=0x7f080010;
        public static final int genderMale=0x7f080011;
        public static final int lnameInput=0x7f08000c;
        public static final int loginButton=0x7f080007;
        public static final int passwordInput=0x7f080009;
        public static final int phoneInput=0x7f08000e;
        public static final int profileType=0x7f08000d;
        public static final int signupButton=0x7f080013;
        public static final int subcategoryListItemDescription=0x7f080017;
        public static final int subcategoryListItemImage=0x7f080014;
        public static final int subcategoryListItemSubtitle=0x7f080016;
        public static final int subcategoryListItemTitle=0x7f080015;
        public static final int videoList=0x7f080019;
        public static final int videoListFrame=0x7f080003;
        public static final int videoListItemDescription=0x7f08001e;
        public static final int videoListItemDuration=0x7f08001b;
        public static final int videoListItemImage=0x7f08001a;
        public static final int videoListItemSubtitle=0x7f08001d;
        public static final int videoListItemTitle=0x7f08001c;
        public static final int videoPlayer=0x7f08001f;
        public static final int welcomeMessage=0x7f080020;
    }
    public static final class layout {
        public static final int about_fragment=0x7f030000;
        public static final int category_list_activity=0x7f030001;
        public static final int category_list_fragment=0x7f030002;
        public static final int category_list_item=0x7f030003;
        public static final int congrats_activity=0x7f030004;
        public static final int list_item=0x7f030005;
        public static final int login_activity=0x7f030006;
        public static final int sign_up_activity=0x7f030007;
        public static final int subcategory_list_item=0x7f030008;
        public static final int video_list_activity=0x7f030009;
        public static final int video_list_fragment=0x7f03000a;
        public static final int video_list_item=0x7f03000b;
        public static final int video_player=0x7f03000c;
        public static final int welcome_activity=0x7f03000d;
    }
    public static final class string {
        public static final int YOBHint=0x7f060025;
        public static final int YOBLabel=0x7f06001d;
        public static final int accountID=0x7f060001;
        public static final int addressLabel=0x7f060016;
        public static final int agree=0x7f060028;
        public static final int appName=0x7f060000;
        public static final int baseUrl=0x7f060002;
        public static final int billingSubheader=0x7f060011;
        public static final int cardLabel=0x7f060019;
        public static final int congratsButton=0x7f06002d;
        public static final int congratsHeader=0x7f06002b;
        public static final int congratsMessage=0x7f06002c;
        public static final int countryLabel=0x7f060018;
        public static final int cvvLabel=0x7f060026;
        public static final int emailLabel=0x7f060009;
        public static final int expirationHint=0x7f060024;
        public static final int expirationLabel=0x7f06001a;
        public static final int fnameLabel=0x7f060013;
        public static final int genderFemale=0x7f06001f;
        public static final int genderLabel=0x7f06001c;
        public static final int genderMale=0x7f06001e;
        public static final int getStartedButton=0x7f06002f;
        public static final int iwsBaseUrl=0x7f060003;
        public static final int iwsSiteID=0x7f060004;
        public static final int lnameLabel=0x7f060014;
        public static final int loading=0x7f060006;
        public static final int loginButton=0x7f06000c;
        public static final int loginHeader=0x7f06000b;
        public static final int password2Label=0x7f060012;
        public static final int passwordLabel=0x7f06000a;
        public static final int phoneLabel=0x7f06001b;
        public static final int prerollMessage=0x7f060007;
        public static final int profileTypeLabel=0x7f060015;
        public static final int searchHint=0x7f060005;
        public static final int signupButton=0x7f06002a;
        public static final int signupDesc=0x7f06000e;
        public static final int signupHeader=0x7f06000d;
        public static final int subscription6Mos=0x7f060022;
        public static final int subscriptionDay=0x7f060020;
        public static final int subscriptionMonth=0x7f060021;
        public static final int subscriptionSubheader=0x7f06000f;
        public static final int subscriptionSubheader2=0x7f060010;
        public static final int subscriptionYear=0x7f060023;
        public static final int terms=0x7f060029;
        public static final int termsLabel=0x7f060027;
        public static final int welcomeHeader=0x7f060008;
        public static final int welcomeMessage=0x7f06002e;
        public static final int zipLabel=0x7f060017;
    }
    public static final class style {
        public static final int MyTheme=0x7f070000;
    }
    public static final class xml {
        public static final int searchable=0x7f040000;
    }
}
