package com.fentevik.mobileapp.expandablelistview;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Opt-in list state shared by the adapter and the account / notifications pages.
 */
public class ConstantManager {
    /** The children of the list shown last, per group (keys as the pages build them). */
    public static ArrayList<ArrayList<HashMap<String, String>>> childItems = new ArrayList<>();
    /** Ids checked when the list loaded. */
    public static ArrayList<String> subListOne = new ArrayList<>();
    /** Ids the player has checked since. */
    public static ArrayList<String> subListTwo = new ArrayList<>();
    /** Ids unchecked when the list loaded. */
    public static ArrayList<String> unSubList = new ArrayList<>();
    /** Ids the player has unchecked since. */
    public static ArrayList<String> newUnSubList = new ArrayList<>();
}
