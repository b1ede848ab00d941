/*
 * Event that names a target page, each page grouped under one of the app's sections, together with
 * shared string keys for home content, scratch price tiers, draw games and My Lottery.
 */
package com.fentevik.mobileapp.events;

public class NavigationEvent {

    public enum Section {
        HOME, MY_LOTTERY, TICKET_SCANNER, SETTINGS
    }

    /**
     * Each page records the section it belongs to. No page is assigned to Section.SETTINGS, and
     * SETTINGS_LANDING is grouped under MY_LOTTERY.
     */
    public enum Page {
        HOME_LANDING(Section.HOME), SCRATCH_DETAILS(Section.HOME), SCRATCH_IMAGE(Section.HOME), GAME_DETAILS(Section.HOME), MY_LOTTERY_LANDING(Section.MY_LOTTERY), MY_LOTTERY_LANDING_WA360(Section.MY_LOTTERY), MY_LOTTERY_LANDING_REFRESH(Section.MY_LOTTERY), MY_LOTTERY_SIGN_IN(Section.MY_LOTTERY), NOTIFICATIONS(Section.MY_LOTTERY), MY_LOTTERY_FORGOT_PASSWORD(Section.MY_LOTTERY), MY_LOTTERY_RESET_PASSWORD(Section.MY_LOTTERY), MY_LOTTERY_CREATE_ACCOUNT(Section.MY_LOTTERY), TICKET_HISTORY(Section.MY_LOTTERY), TICKET_SCANNER_LANDING(Section.TICKET_SCANNER), TICKET_SCANNER_DRAW_RESULTS(Section.TICKET_SCANNER), TICKET_SCANNER_SCRATCH_RESULTS(Section.TICKET_SCANNER), TICKET_SCANNER_HELP(Section.TICKET_SCANNER), TICKET_SCANNER_SCRATCH_INFO(Section.TICKET_SCANNER), TICKET_SCANNER_DRAW_INFO(Section.TICKET_SCANNER), TICKET_SCANNER_ELIGIBLE_GAMES(Section.TICKET_SCANNER), TICKET_SCANNER_MANUAL(Section.TICKET_SCANNER), TICKET_SCANNER_INFO(Section.TICKET_SCANNER), TICKET_SCANNER_MANUAL_DRAW(Section.TICKET_SCANNER), TICKET_SCANNER_MANUAL_SCRATCH(Section.TICKET_SCANNER), TICKET_SCANNER_API(Section.TICKET_SCANNER), TICKET_SCANNER_RESULTS(Section.TICKET_SCANNER), SETTINGS_LANDING(Section.MY_LOTTERY), SPECIAL_OFFER(Section.HOME);

        public Section section;

        Page(Section section) {
            this.section = section;
        }
    }

    /**
     * These keys are static but not final. DAILY_GAME and PICK3 hold the same value, "Pick3", so
     * the two cannot be told apart by their value.
     */
    public static String
            HOME_JACKPOTS = "Jackpots",
            HOME_NUMBERS = "Numbers",
            // Scratch Games
            SCRATCH = "Scratch",
            SCRATCH_1 = "Scratch1",
            SCRATCH_2 = "Scratch2",
            SCRATCH_3 = "Scratch3",
            SCRATCH_5 = "Scratch5",
            SCRATCH_10 = "Scratch10",
            SCRATCH_20 = "Scratch20",
            SCRATCH_30 = "Scratch30",
            // Draw Games
            MEGA_MILLIONS = "MegaMillions",
            POWERBALL = "Powerball",
            HIT5 = "Hit5",
            DAILY_GAME = "Pick3",
            DAILY_KENO = "DailyKeno",
            LOTTO = "Lotto",
            MATCH4 = "Match4",
            PICK3 = "Pick3";

    public static String
            MY_LOTTERY = "MyLottery",
            PROMOTION_ID = "Promotion";

    public final Page page;


    public NavigationEvent(Page page) {
        this.page = page;
    }
}
