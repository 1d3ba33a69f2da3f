package com.valnezo.slinggame;

public final class R {
    public static final class anim {
        public static final int anim=0x7f040000;
        public static final int anim2=0x7f040001;
    }
    public static final class attr {
        public static final int adSize=0x7f010000;
        public static final int adUnitId=0x7f010001;
    }
    public static final class color {
        public static final int lightgraytransparent=0x7f070005;
        public static final int solid_blue=0x7f070001;
        public static final int solid_green=0x7f070002;
        public static final int solid_red=0x7f070000;
        public static final int solid_yellow=0x7f070003;
        public static final int transparent=0x7f070004;
    }
    public static final class drawable {
        public static final int ar_sketch=0x7f020000;
        public static final int back_bar=0x7f020001;
        public static final int back_bar2=0x7f020002;
        public static final int back_bar_selected=0x7f020003;
        public static final int back_bar_selected3=0x7f020004;
        public static final int backchecked=0x7f020005;
        public static final int backchecked2=0x7f020006;
        public static final int backchecked_repeat=0x7f020007;
        public static final int blue=0x7f02003e;
        public static final int btn_paper=0x7f020008;
        public static final int btn_paper2=0x7f020009;
        public static final int button1_n=0x7f02000a;
        public static final int button1_p=0x7f02000b;
        public static final int button2_n=0x7f02000c;
        public static final int button2_p=0x7f02000d;
        public static final int button3_n=0x7f02000e;
        public static final int button3_p=0x7f02000f;
        public static final int button4_n=0x7f020010;
        public static final int button4_p=0x7f020011;
        public static final int button_custom1=0x7f020012;
        public static final int button_custom2=0x7f020013;
        public static final int button_custom3=0x7f020014;
        public static final int button_custom4=0x7f020015;
        public static final int button_custom_color=0x7f020016;
        public static final int camera1=0x7f020017;
        public static final int circle=0x7f020018;
        public static final int counter=0x7f020019;
        public static final int empty=0x7f02001a;
        public static final int folder_icon=0x7f02001b;
        public static final int green=0x7f02003f;
        public static final int hand1=0x7f02001c;
        public static final int hand2=0x7f02001d;
        public static final int ico_ar5=0x7f02001e;
        public static final int icon=0x7f02001f;
        public static final int icon_app=0x7f020020;
        public static final int icon_compl=0x7f020021;
        public static final int logo_b_r=0x7f020022;
        public static final int menu_bot=0x7f020023;
        public static final int menu_button=0x7f020024;
        public static final int menu_tit_lev_list=0x7f020025;
        public static final int menu_title=0x7f020026;
        public static final int nocam1=0x7f020027;
        public static final int pa_bir2_01s=0x7f020028;
        public static final int pad=0x7f020029;
        public static final int pap_airpla01_01=0x7f02002a;
        public static final int pap_airpla02_01=0x7f02002b;
        public static final int pop_up=0x7f02002c;
        public static final int pop_upsdf=0x7f02002d;
        public static final int proca_sketch=0x7f02002e;
        public static final int progress_vertical=0x7f02002f;
        public static final int red=0x7f02003d;
        public static final int screen_background_black=0x7f020041;
        public static final int seek_thumb=0x7f020030;
        public static final int seek_thumb_normal=0x7f020031;
        public static final int seek_thumb_pressed=0x7f020032;
        public static final int seek_thumb_selected=0x7f020033;
        public static final int sheep=0x7f020034;
        public static final int slider=0x7f020035;
        public static final int slider_button=0x7f020036;
        public static final int too_close=0x7f020037;
        public static final int translucent_background=0x7f020042;
        public static final int transparent_background=0x7f020043;
        public static final int tut_1=0x7f020038;
        public static final int tut_2=0x7f020039;
        public static final int tut_3=0x7f02003a;
        public static final int tut_4=0x7f02003b;
        public static final int warning1=0x7f02003c;
        public static final int yellow=0x7f020040;
    }
    public static final class id {
        public static final int AboutButton=0x7f060038;
        public static final int ArHoldButton=0x7f06001f;
        public static final int BANNER=0x7f060000;
        public static final int ClearDownloadsButton=0x7f06004d;
        public static final int CompetitionButton=0x7f060033;
        public static final int ContinueButton=0x7f060035;
        public static final int DownloadInternet=0x7f060028;
        public static final int DownloadSD=0x7f060029;
        public static final int DownloadSelectedButton=0x7f06002c;
        public static final int FrameLayout01=0x7f060018;
        public static final int HeaderBar=0x7f06000f;
        public static final int HeaderBar2=0x7f06001e;
        public static final int IAB_BANNER=0x7f060002;
        public static final int IAB_LEADERBOARD=0x7f060003;
        public static final int IAB_MRECT=0x7f060001;
        public static final int LayoutRoot=0x7f06000b;
        public static final int ManualButton=0x7f060036;
        public static final int MapDescTextView=0x7f06000c;
        public static final int MapsListContainer=0x7f06002b;
        public static final int MenuButton=0x7f060010;
        public static final int MenuLayout=0x7f060027;
        public static final int NoMarkerImage=0x7f060022;
        public static final int NoMarkerTextView=0x7f060023;
        public static final int OptionsCameraMoveWorldCheckbox=0x7f060045;
        public static final int OptionsCameraRotateWorldCheckbox=0x7f060046;
        public static final int OptionsCameraScaleWorldCheckbox=0x7f060047;
        public static final int PlayBaskets=0x7f06003e;
        public static final int PlayBowling=0x7f06003f;
        public static final int PlayButton=0x7f060034;
        public static final int PlayDucks=0x7f06003d;
        public static final int PlayPlanes=0x7f06003c;
        public static final int ResetMapsButton=0x7f06004c;
        public static final int RotateLeftButton=0x7f060020;
        public static final int RotateRightButton=0x7f060021;
        public static final int SettingsButton=0x7f060037;
        public static final int ShotsTextView=0x7f060013;
        public static final int SideBar=0x7f060017;
        public static final int SideBar2=0x7f060014;
        public static final int SideBar3=0x7f06001a;
        public static final int SlingPowerBar=0x7f060019;
        public static final int SplashScreen=0x7f06004e;
        public static final int SplashScreenImage=0x7f06004f;
        public static final int StartARButton=0x7f06003b;
        public static final int StartButton=0x7f06000d;
        public static final int StartTouchButton=0x7f06003a;
        public static final int TextView01=0x7f06002a;
        public static final int TimeTextView=0x7f060012;
        public static final int TooCloseImage=0x7f06001b;
        public static final int TooCloseTextView=0x7f06001c;
        public static final int TouchStearingButton=0x7f060015;
        public static final int TouchStearingButton2=0x7f060016;
        public static final int VersionTextView=0x7f060039;
        public static final int aboutLinearLayout=0x7f060025;
        public static final int adsContainer=0x7f06001d;
        public static final int container=0x7f06000e;
        public static final int content=0x7f060005;
        public static final int difficultyButton=0x7f060041;
        public static final int fourthButton=0x7f060007;
        public static final int howtoText1=0x7f06002d;
        public static final int howtoText2=0x7f06002f;
        public static final int howtoText3=0x7f060030;
        public static final int howtoText4=0x7f060031;
        public static final int howtoText5=0x7f060032;
        public static final int imageView1=0x7f06002e;
        public static final int limitsButton=0x7f060043;
        public static final int limitsTexts=0x7f060011;
        public static final int mainContainer=0x7f060024;
        public static final int mapScaleSeekBar=0x7f06004b;
        public static final int message=0x7f060006;
        public static final int negativeButton=0x7f06000a;
        public static final int neutralButton=0x7f060009;
        public static final int positiveButton=0x7f060008;
        public static final int sensivitySeekBar=0x7f060049;
        public static final int text=0x7f060050;
        public static final int textMenuAppName=0x7f060026;
        public static final int textView1=0x7f060040;
        public static final int textView2=0x7f060042;
        public static final int textView3=0x7f060044;
        public static final int textView4=0x7f06004a;
        public static final int textView5=0x7f060048;
        public static final int title=0x7f060004;
    }
    public static final class layout {
        public static final int custom_dialog=0x7f030000;
        public static final int dialog_start=0x7f030001;
        public static final int main=0x7f030002;
        public static final int mainar=0x7f030003;
        public static final int menu_about=0x7f030004;
        public static final int menu_download_choose_source=0x7f030005;
        public static final int menu_download_maps=0x7f030006;
        public static final int menu_howto=0x7f030007;
        public static final int menu_import_maps=0x7f030008;
        public static final int menu_main=0x7f030009;
        public static final int menu_mapslist2=0x7f03000a;
        public static final int menu_play=0x7f03000b;
        public static final int options=0x7f03000c;
        public static final int splash=0x7f03000d;
        public static final int translucent_background=0x7f03000e;
    }
    public static final class raw {
        public static final int backchecked=0x7f050000;
        public static final int build_date=0x7f050001;
        public static final int build_num=0x7f050002;
        public static final int circle=0x7f050003;
        public static final int guma=0x7f050004;
        public static final int gumarope=0x7f050005;
        public static final int kratka=0x7f050006;
        public static final int model_lozysko=0x7f050007;
        public static final int oakq=0x7f050008;
        public static final int pa_air01=0x7f050009;
        public static final int pa_air01_model=0x7f05000a;
        public static final int pa_air01a_model=0x7f05000b;
        public static final int pa_air01b_model=0x7f05000c;
        public static final int pa_air02=0x7f05000d;
        public static final int pa_air02_model=0x7f05000e;
        public static final int pa_air02a_model=0x7f05000f;
        public static final int pa_air0a=0x7f050010;
        public static final int pap_ball=0x7f050011;
        public static final int pap_ball_model=0x7f050012;
        public static final int particle1=0x7f050013;
        public static final int particles=0x7f050014;
        public static final int pla_bi01=0x7f050015;
        public static final int pla_bi01_model=0x7f050016;
        public static final int pla_bi02=0x7f050017;
        public static final int pla_bi02_model=0x7f050018;
        public static final int proca=0x7f050019;
        public static final int proca_te=0x7f05001a;
        public static final int shadow=0x7f05001b;
        public static final int skora=0x7f05001c;
        public static final int tex_sky1_neg_x=0x7f05001d;
        public static final int tex_sky1_neg_y=0x7f05001e;
        public static final int tex_sky1_neg_z=0x7f05001f;
        public static final int tex_sky1_pos_x=0x7f050020;
        public static final int tex_sky1_pos_y=0x7f050021;
        public static final int tex_sky1_pos_z=0x7f050022;
        public static final int tex_wood=0x7f050023;
        public static final int tex_wood3=0x7f050024;
    }
    public static final class string {
        public static final int No=0x7f08003f;
        public static final int Yes=0x7f08003e;
        public static final int app_name=0x7f080000;
        public static final int buttonAbout=0x7f080005;
        public static final int buttonDLC=0x7f080003;
        public static final int buttonDownloadInternet=0x7f08001c;
        public static final int buttonDownloadSD=0x7f08001d;
        public static final int buttonManual=0x7f08000a;
        public static final int buttonPlay=0x7f080002;
        public static final int buttonPlayAnimals=0x7f08000e;
        public static final int buttonPlayBaskets=0x7f08000d;
        public static final int buttonPlayBowling=0x7f08000f;
        public static final int buttonPlayDownloaded=0x7f080009;
        public static final int buttonPlayDucks=0x7f08000c;
        public static final int buttonPlayEasyMaps=0x7f080006;
        public static final int buttonPlayHardMaps=0x7f080008;
        public static final int buttonPlayMediumMaps=0x7f080007;
        public static final int buttonPlayPlanes=0x7f08000b;
        public static final int buttonSettings=0x7f080004;
        public static final int cameraMoveWorld=0x7f080037;
        public static final int cameraRotateWorld=0x7f080038;
        public static final int cameraScaleWorld=0x7f080039;
        public static final int chooseDifficulty=0x7f080015;
        public static final int clearDownloads=0x7f08003b;
        public static final int deleteDLCSure=0x7f08003d;
        public static final int difficulty=0x7f080016;
        public static final int downloadMap=0x7f080030;
        public static final int easy=0x7f080019;
        public static final int errorNoMapsServer=0x7f080032;
        public static final int errorNoSDCard=0x7f08002e;
        public static final int guiShots=0x7f08001f;
        public static final int guiTime=0x7f08001e;
        public static final int hard=0x7f08001b;
        public static final int importMap=0x7f08002f;
        public static final int limits=0x7f080018;
        public static final int loadingScene=0x7f080020;
        public static final int medium=0x7f08001a;
        public static final int messageDownloadMapError=0x7f080014;
        public static final int messageDownloadMapOk=0x7f080012;
        public static final int messageImportMapOk=0x7f080013;
        public static final int noMapsDownloaded=0x7f080034;
        public static final int noMapsInThisFolder=0x7f080031;
        public static final int noMapsToDownload=0x7f080033;
        public static final int optionsTitle=0x7f080036;
        public static final int resetMaps=0x7f08003a;
        public static final int resetMapsSure=0x7f08003c;
        public static final int sandbox=0x7f080017;
        public static final int sceneDialogAgain=0x7f080022;
        public static final int sceneDialogContinue=0x7f080023;
        public static final int sceneDialogEndOfBullets=0x7f08002d;
        public static final int sceneDialogEndOfTime=0x7f08002c;
        public static final int sceneDialogExit=0x7f080028;
        public static final int sceneDialogInstructions=0x7f08002a;
        public static final int sceneDialogLoose=0x7f080024;
        public static final int sceneDialogName=0x7f08002b;
        public static final int sceneDialogNext=0x7f080029;
        public static final int sceneDialogPause=0x7f080027;
        public static final int sceneDialogRestart=0x7f080021;
        public static final int sceneDialogWin=0x7f080025;
        public static final int sceneDialogWin2=0x7f080026;
        public static final int scenesListShots=0x7f080011;
        public static final int scenesListTime=0x7f080010;
        public static final int textMenuAppName=0x7f080001;
        public static final int touchModeOptions=0x7f080035;
    }
    public static final class style {
        public static final int CustomDialogTheme=0x7f090006;
        public static final int Dialog=0x7f090007;
        public static final int DialogText=0x7f090008;
        public static final int DialogText_Title=0x7f090009;
        public static final int Translucent=0x7f090000;
        public static final int Transparent=0x7f090001;
        public static final int menubutton=0x7f090002;
        public static final int smallbutton=0x7f090003;
        public static final int smallbutton2=0x7f090005;
        public static final int smallbutton3=0x7f090004;
    }
    public static final class styleable {
        /** 
         ProgressBar attributes 

         Attributes that can be used with an ProgressBar.
         <p>Includes the following attributes:</p>
         <table>
         <colgroup align="left" />
         <colgroup align="left" />
         <tr><th>Attribute</th><th>Description</th></tr>
         <tr><td><code>{@link #ProgressBar_android_max android:max}</code></td><td>Defines the maximum value the progress can take.</td></tr>
         <tr><td><code>{@link #ProgressBar_android_maxHeight android:maxHeight}</code></td><td></td></tr>
         <tr><td><code>{@link #ProgressBar_android_maxWidth android:maxWidth}</code></td><td></td></tr>
         <tr><td><code>{@link #ProgressBar_android_minHeight android:minHeight}</code></td><td></td></tr>
         <tr><td><code>{@link #ProgressBar_android_minWidth android:minWidth}</code></td><td></td></tr>
         <tr><td><code>{@link #ProgressBar_android_progress android:progress}</code></td><td>Defines the default progress value, between 0 and
         #ProgressBar_android_max.</td></tr>
         <tr><td><code>{@link #ProgressBar_android_progressDrawable android:progressDrawable}</code></td><td>Defines the drawable used for the progress mode.</td></tr>
         <tr><td><code>{@link #ProgressBar_android_secondaryProgress android:secondaryProgress}</code></td><td>Defines the secondary progress value, between 0 and
         #ProgressBar_android_max.</td></tr>
         </table>
         @see #ProgressBar_android_max
         @see #ProgressBar_android_maxHeight
         @see #ProgressBar_android_maxWidth
         @see #ProgressBar_android_minHeight
         @see #ProgressBar_android_minWidth
         @see #ProgressBar_android_progress
         @see #ProgressBar_android_progressDrawable
         @see #ProgressBar_android_secondaryProgress
        */
        public static final int[] ProgressBar = {
            0x0101011f, 0x01010120, 0x01010136, 0x01010137, 
            0x01010138, 0x0101013c, 0x0101013f, 0x01010140
        };
        /**
          <p>This symbol is the offset where the 
          attribute's value can be found in the 
          ProgressBar array.
          @attr android:max
        */
        public static final int ProgressBar_android_max = 0x2;
        /**
          <p>This symbol is the offset where the 
          attribute's value can be found in the 
          ProgressBar array.
          @attr android:maxHeight
        */
        public static final int ProgressBar_android_maxHeight = 0x1;
        /**
          <p>This symbol is the offset where the 
          attribute's value can be found in the 
          ProgressBar array.
          @attr android:maxWidth
        */
        public static final int ProgressBar_android_maxWidth = 0x0;
        /**
          <p>This symbol is the offset where the 
          attribute's value can be found in the 
          ProgressBar array.
          @attr android:minHeight
        */
        public static final int ProgressBar_android_minHeight = 0x7;
        /**
          <p>This symbol is the offset where the 
          attribute's value can be found in the 
          ProgressBar array.
          @attr android:minWidth
        */
        public static final int ProgressBar_android_minWidth = 0x6;
        /**
          <p>This symbol is the offset where the 
          attribute's value can be found in the 
          ProgressBar array.
          @attr android:progress
        */
        public static final int ProgressBar_android_progress = 0x3;
        /**
          <p>This symbol is the offset where the 
          attribute's value can be found in the 
          ProgressBar array.
          @attr android:progressDrawable
        */
        public static final int ProgressBar_android_progressDrawable = 0x5;
        /**
          <p>This symbol is the offset where the 
          attribute's value can be found in the 
          ProgressBar array.
          @attr android:secondaryProgress
        */
        public static final int ProgressBar_android_secondaryProgress = 0x4;
        /** 
         SeekBar attributes 

         Attributes that can be used with an SeekBar.
         <p>Includes the following attributes:</p>
         <table>
         <colgroup align="left" />
         <colgroup align="left" />
         <tr><th>Attribute</th><th>Description</th></tr>
         <tr><td><code>{@link #SeekBar_android_thumb android:thumb}</code></td><td>Defines the Drawable used as the seek knob.</td></tr>
         <tr><td><code>{@link #SeekBar_android_thumbOffset android:thumbOffset}</code></td><td>Defines the how much the thumb is allowed to go off the bar
         (due to padding).</td></tr>
         </table>
         @see #SeekBar_android_thumb
         @see #SeekBar_android_thumbOffset
        */
        public static final int[] SeekBar = {
            0x01010142, 0x01010143
        };
        /**
          <p>This symbol is the offset where the 
          attribute's value can be found in the 
          SeekBar array.
          @attr android:thumb
        */
        public static final int SeekBar_android_thumb = 0x0;
        /**
          <p>This symbol is the offset where the 
          attribute's value can be found in the 
          SeekBar array.
          @attr android:thumbOffset
        */
        public static final int SeekBar_android_thumbOffset = 0x1;
        /** 
         Themeable attributes 

         Theme attributes available for use in a Context's theme.
         <p>Includes the following attributes:</p>
         <table>
         <colgroup align="left" />
         <colgroup align="left" />
         <tr><th>Attribute</th><th>Description</th></tr>
         <tr><td><code>{@link #Theme_android_disabledAlpha android:disabledAlpha}</code></td><td>Default value for view.disabledAlpha</td></tr>
         </table>
         @see #Theme_android_disabledAlpha
        */
        public static final int[] Theme = {
            0x01010033
        };
        /**
          <p>This symbol is the offset where the 
          attribute's value can be found in the 
          Theme array.
          @attr android:disabledAlpha
        */
        public static final int Theme_android_disabledAlpha = 0x0;
        /** 
         Attributes that can be used with an AdView.
         <p>Includes the following attributes:</p>
         <table>
         <colgroup align="left" />
         <colgroup align="left" />
         <tr><th>Attribute</th><th>Description</th></tr>
         <tr><td><code>{@link #com_google_ads_AdView_adSize com.google.ads:adSize}</code></td><td>Specifies the ad size.</td></tr>
         <tr><td><code>{@link #com_google_ads_AdView_adUnitId com.google.ads:adUnitId}</code></td><td>Specifies the ad unit ID.</td></tr>
         </table>
         @see #com_google_ads_AdView_adSize
         @see #com_google_ads_AdView_adUnitId
        */
        public static final int[] com_google_ads_AdView = {
            0x7f010000, 0x7f010001
        };
        /**
          <p>This symbol is the offset where the 
          attribute's value can be found in the 
          com_google_ads_AdView array.
          @attr name com.google.ads:adSize
        */
        public static final int com_google_ads_AdView_adSize = 0x0;
        /**
          <p>This symbol is the offset where the 
          attribute's value can be found in the 
          com_google_ads_AdView array.
          @attr name com.google.ads:adUnitId
        */
        public static final int com_google_ads_AdView_adUnitId = 0x1;
    };
}
