/*
 * Holds one shared catalogue of ELKOSwitch objects, built from the app's string, drawable and raw
 * resources, together with the one switch the user has picked, which is kept in SharedPreferences.
 * Callers get the shared object with getInstance(), assign ctx, then call initialize() once to
 * fill the public switch fields and the nine lists that group them; after that, reads go through
 * those fields and lists. getUserSwitch() and setUserSwitch() share the cached userSwitch field
 * and the "SWITCH_PREFERENCES" file. Setting a switch writes its titles, its type and its resource
 * entry names; getting one in a fresh process turns those names back into ids. Every method that
 * builds or saves switches dereferences ctx, so ctx must be set first or a NullPointerException
 * follows.
 */
package no.tormetec.flashlight;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;

import no.tormetec.flashlight.Enums.SwitchType;

/**
 * A single instance is created eagerly and reached through getInstance(). The private constructor
 * does no work, so nothing is loaded until ctx is assigned and initialize() is called.
 */
public class SwitchManager {

    // Singleton
    private static SwitchManager instance = new SwitchManager();

    // Context
    public Context ctx		                = null;

    // Class variables
    private boolean initialized             = false;
    /**
     * The switch the user chose, cached in memory. It is null until getUserSwitch() loads one from
     * preferences or setUserSwitch() stores one. Because the field is public, assigning it
     * directly changes only the cache and writes nothing to preferences.
     */
    public ELKOSwitch userSwitch            = null;

    // Single color
    public ArrayList<ELKOSwitch> singleColors = new ArrayList<ELKOSwitch>();
    /**
     * This field, like every other switch field, stays null until initialize() runs. Afterwards
     * each one is the same object that is held in its group's list, so a change made through the
     * field also shows in the list.
     */
    public ELKOSwitch plus_black_black;
    public ELKOSwitch plus_aluminium_aluminium;
    public ELKOSwitch plus_white_white;

    // Wireless colors
    public ArrayList<ELKOSwitch> wirelessColors = new ArrayList<ELKOSwitch>();
    /**
     * Wireless colours are built with the same drawable for the on and off states and with 0 for
     * both sounds, unlike the plus colours above, which have separate on and off images and share
     * the plus sounds.
     */
    public ELKOSwitch wireless_black_black;
    public ELKOSwitch wireless_aluminium_aluminium;
    public ELKOSwitch wireless_white_white;

    // Historical switches
    public ArrayList<ELKOSwitch> historicalSwitches = new ArrayList<ELKOSwitch>();
    /**
     * The historical switches are the only group with their own sound resources for each switch;
     * every plus switch shares R.raw.plus_on and R.raw.plus_off.
     */
    public ELKOSwitch historical_1945;
    public ELKOSwitch historical_1955;
    public ELKOSwitch historical_1958;
    public ELKOSwitch historical_1969;
    public ELKOSwitch historical_1978;

    // Plus - black
    public ArrayList<ELKOSwitch> plusBlackSwitches = new ArrayList<ELKOSwitch>();
    /**
     * The three plus groups and the three wireless groups each list the same six surround
     * variants. They use the same title, long title and text strings for a given variant and
     * differ only in their drawables.
     */
    public ELKOSwitch plus_black_white_glass;
    public ELKOSwitch plus_black_chalk_glass;
    public ELKOSwitch plus_black_black_glass;
    public ELKOSwitch plus_black_slate_rock;
    public ELKOSwitch plus_black_circular_steel;
    public ELKOSwitch plus_black_linear_steel;

    // Plus - aluminium
    public ArrayList<ELKOSwitch> plusAluminiumSwitches = new ArrayList<ELKOSwitch>();
    /**
     * Same six variants as the black plus group; the only difference is that the drawables use the
     * alu prefix.
     */
    public ELKOSwitch plus_aluminium_white_glass;
    public ELKOSwitch plus_aluminium_chalk_glass;
    public ELKOSwitch plus_aluminium_black_glass;
    public ELKOSwitch plus_aluminium_slate_rock;
    public ELKOSwitch plus_aluminium_circular_steel;
    public ELKOSwitch plus_aluminium_linear_steel;

    // Plus - white
    public ArrayList<ELKOSwitch> plusWhiteSwitches = new ArrayList<ELKOSwitch>();
    /**
     * Same six variants again, with drawables from the white plus set.
     */
    public ELKOSwitch plus_white_white_glass;
    public ELKOSwitch plus_white_chalk_glass;
    public ELKOSwitch plus_white_black_glass;
    public ELKOSwitch plus_white_slate_rock;
    public ELKOSwitch plus_white_circular_steel;
    public ELKOSwitch plus_white_linear_steel;

    // Wireless - black
    public ArrayList<ELKOSwitch> wirelessBlackSwitches = new ArrayList<ELKOSwitch>();
    /**
     * Wireless surround variants, like the wireless colours, have one drawable for both states and
     * no sounds.
     */
    public ELKOSwitch wireless_black_white_glass;
    public ELKOSwitch wireless_black_chalk_glass;
    public ELKOSwitch wireless_black_black_glass;
    public ELKOSwitch wireless_black_slate_rock;
    public ELKOSwitch wireless_black_circular_steel;
    public ELKOSwitch wireless_black_linear_steel;

    // Wireless - aluminium
    public ArrayList<ELKOSwitch> wirelessAluminiumSwitches = new ArrayList<ELKOSwitch>();
    /**
     * Same six wireless variants, with drawables from the alu set.
     */
    public ELKOSwitch wireless_aluminium_white_glass;
    public ELKOSwitch wireless_aluminium_chalk_glass;
    public ELKOSwitch wireless_aluminium_black_glass;
    public ELKOSwitch wireless_aluminium_slate_rock;
    public ELKOSwitch wireless_aluminium_circular_steel;
    public ELKOSwitch wireless_aluminium_linear_steel;

    // Wireless - white
    public ArrayList<ELKOSwitch> wirelessWhiteSwitches = new ArrayList<ELKOSwitch>();
    /**
     * Last surround group. It mirrors the two wireless groups above it index for index.
     */
    public ELKOSwitch wireless_white_white_glass;
    public ELKOSwitch wireless_white_chalk_glass;
    public ELKOSwitch wireless_white_black_glass;
    public ELKOSwitch wireless_white_slate_rock;
    public ELKOSwitch wireless_white_circular_steel;
    public ELKOSwitch wireless_white_linear_steel;

    // Singleton - Private constructor
    private SwitchManager() {}

    // Singleton
    public static synchronized SwitchManager getInstance() {
        // The instance already exists when the class loads, so synchronized only serialises this
        // read. Every caller gets the same object and therefore shares its ctx, its lists and its
        // cached userSwitch.
        return instance;
    }

    // Initializor
    public void initialize() {
        // The flag turns repeat calls into no-ops, so the lists are filled once and keep their
        // sizes: 3 single colours, 3 wireless colours, 5 historical, and 6 in each of the six
        // surround groups, 47 switches in all. The flag is set only after the last list is filled.
        // If a ctx.getString call throws partway through, the flag stays false, and a later call
        // runs the whole block again, adding to lists that already hold the entries made before
        // the throw.
        if (!initialized) {

            // SINGLE COLOR

            // Plus black black
            plus_black_black = new ELKOSwitch(
                    ctx.getString(R.string.black), null, ctx.getString(R.string.plus_black_text),
                    R.drawable.plus_black_black_on, R.drawable.plus_black_black_off,
                    R.drawable.plus_black_black_off_thumb, R.raw.plus_on, R.raw.plus_off,
                    SwitchType.PLUS);

            // Plus aluminium aluminium
            plus_aluminium_aluminium = new ELKOSwitch(
                    ctx.getString(R.string.aluminium),null, ctx.getString(R.string.plus_aluminium_text),
                    R.drawable.plus_alu_alu_on, R.drawable.plus_alu_alu_off,
                    R.drawable.plus_alu_alu_off_thumb, R.raw.plus_on, R.raw.plus_off, SwitchType.PLUS);

            // Plus white white
            plus_white_white = new ELKOSwitch(
                    ctx.getString(R.string.white), null, ctx.getString(R.string.plus_white_text),
                    R.drawable.plus_white_white_on, R.drawable.plus_white_white_off,
                    R.drawable.plus_white_white_off_thumb, R.raw.plus_on, R.raw.plus_off, SwitchType.PLUS);

            // Add to arraylist
            singleColors.add(plus_black_black);
            // Each constructor call above passes, in order, the short title, long title, product
            // text, on, off and thumbnail drawables, on and off sounds, then the type;
            // getUserSwitch() rebuilds a switch with the same order. Single colours pass null as
            // the long title.
            singleColors.add(plus_aluminium_aluminium);
            // singleColors now holds black at index 0, aluminium at 1 and white at 2, the same
            // colour order that wirelessColors gets below.
            singleColors.add(plus_white_white);

            // WIRELESS

            // Wireless black black
            wireless_black_black = new ELKOSwitch(
                    ctx.getString(R.string.black), null, ctx.getString(R.string.wireless_black_text),
                    R.drawable.wireless_black_black, R.drawable.wireless_black_black,
                    R.drawable.wireless_black_black_off_thumb, 0, 0, SwitchType.WIRELESS);

            // Wireless aluminium aluminium
            wireless_aluminium_aluminium = new ELKOSwitch(
                    ctx.getString(R.string.aluminium), null, ctx.getString(R.string.wireless_aluminium_text),
                    R.drawable.wireless_alu_alu, R.drawable.wireless_alu_alu,
                    R.drawable.wireless_alu_alu_off_thumb, 0, 0, SwitchType.WIRELESS);

            // Wireless white white
            wireless_white_white = new ELKOSwitch(
                    ctx.getString(R.string.white), null, ctx.getString(R.string.wireless_white_text),
                    R.drawable.wireless_white_white, R.drawable.wireless_white_white,
                    R.drawable.wireless_white_white_off_thumb, 0, 0, SwitchType.WIRELESS);

            // Add to arraylist
            wirelessColors.add(wireless_black_black);
            // Wireless switches carry 0 as both sound ids. Android treats 0 as no resource, and
            // setUserSwitch() turns it into a missing name.
            wirelessColors.add(wireless_aluminium_aluminium);
            // wirelessColors matches singleColors position for position, so index i names the same
            // frame colour in both lists.
            wirelessColors.add(wireless_white_white);

            // HISTORICAL SWITCHES

            // 1945
            historical_1945 = new ELKOSwitch(
                    ctx.getString(R.string.historical1945), null, ctx.getString(R.string.historical_1945_text),
                    R.drawable.historical1945on, R.drawable.historical1945off,
                    R.drawable.historical1945thumb, R.raw.historical_1945_on, R.raw.historical_1945_off,
                    SwitchType.HISTORICAL);

            // 1955
            historical_1955 = new ELKOSwitch(
                    ctx.getString(R.string.historical1955), null, ctx.getString(R.string.historical_1955_text),
                    R.drawable.historical1955on, R.drawable.historical1955off,
                    R.drawable.historical1955thumb, R.raw.historical_1955_on, R.raw.historical_1955_off,
                    SwitchType.HISTORICAL);

            // 1958
            historical_1958 = new ELKOSwitch(
                    ctx.getString(R.string.historical1958), null, ctx.getString(R.string.historical_1958_text),
                    R.drawable.historical1958on, R.drawable.historical1958off,
                    R.drawable.historical1958thumb, R.raw.historical_1958_on, R.raw.historical_1958_off,
                    SwitchType.HISTORICAL);

            // 1969
            historical_1969 = new ELKOSwitch(
                    ctx.getString(R.string.historical1969), null, ctx.getString(R.string.historical_1969_text),
                    R.drawable.historical1969on, R.drawable.historical1969off,
                    R.drawable.historical1969thumb, R.raw.historical_1969_on, R.raw.historical_1969_off,
                    SwitchType.HISTORICAL);

            // 1978
            historical_1978 = new ELKOSwitch(
                    ctx.getString(R.string.historical1978), null, ctx.getString(R.string.historical_1978_text),
                    R.drawable.historical1978on, R.drawable.historical1978off,
                    R.drawable.historical1978thumb, R.raw.historical_1978_on, R.raw.historical_1978_off,
                    SwitchType.HISTORICAL);

            // Add switches to arraylist
            historicalSwitches.add(historical_1945);
            // The historical list runs in the order the switches are added, so index 0 is 1945 and
            // index 4 is 1978.
            historicalSwitches.add(historical_1955);
            historicalSwitches.add(historical_1958);
            historicalSwitches.add(historical_1969);
            // Five entries; this is the only group whose size differs from the three colour lists
            // and the six surround lists.
            historicalSwitches.add(historical_1978);

            // PLUS SWITCHES - BLACK

            // White glass surround
            plus_black_white_glass = new ELKOSwitch(
                    ctx.getString(R.string.white_glass), ctx.getString(R.string.white_glass_long), ctx.getString(R.string.white_glass_text),
                    R.drawable.plus_black_hvit_on, R.drawable.plus_black_hvit_off,
                    R.drawable.plus_black_hvit_off_thumb, R.raw.plus_on, R.raw.plus_off, SwitchType.PLUS);

            // Chalk White surround (Kritthvit)
            plus_black_chalk_glass = new ELKOSwitch(
                    ctx.getString(R.string.chalk_glass), ctx.getString(R.string.chalk_glass_long), ctx.getString(R.string.chalk_glass_text),
                    R.drawable.plus_black_kritthvit_on, R.drawable.plus_black_kritthvit_off,
                    R.drawable.plus_black_kritthvit_off_thumb, R.raw.plus_on, R.raw.plus_off, SwitchType.PLUS);

            // Dark glass surround
            plus_black_black_glass = new ELKOSwitch(
                    ctx.getString(R.string.black_glass), ctx.getString(R.string.black_glass_long), ctx.getString(R.string.black_glass_text),
                    R.drawable.plus_black_sotet_on, R.drawable.plus_black_sotet_off,
                    R.drawable.plus_black_sotet_off_thumb, R.raw.plus_on, R.raw.plus_off, SwitchType.PLUS);

            // Slate rock surround
            plus_black_slate_rock = new ELKOSwitch(
                    ctx.getString(R.string.slate_rock), ctx.getString(R.string.slate_rock_long), ctx.getString(R.string.slate_rock_text),
                    R.drawable.plus_black_skifer_on, R.drawable.plus_black_skifer_off,
                    R.drawable.plus_black_skifer_off_thumb, R.raw.plus_on, R.raw.plus_off, SwitchType.PLUS);

            // Circular steel surround
            plus_black_circular_steel = new ELKOSwitch(
                    ctx.getString(R.string.circular_steel), ctx.getString(R.string.circular_steel_long), ctx.getString(R.string.circular_steel_text),
                    R.drawable.plus_black_sirkulaer_on, R.drawable.plus_black_sirkulaer_off,
                    R.drawable.plus_black_sirkulaer_off_thumb, R.raw.plus_on, R.raw.plus_off, SwitchType.PLUS);

            // Linear steel surround
            plus_black_linear_steel = new ELKOSwitch(
                    ctx.getString(R.string.linear_steel), ctx.getString(R.string.linear_steel_long), ctx.getString(R.string.linear_steel_text),
                    R.drawable.plus_black_linjaer_on, R.drawable.plus_black_linjaer_off,
                    R.drawable.plus_black_linjaer_off_thumb, R.raw.plus_on, R.raw.plus_off, SwitchType.PLUS);

            // Add switches to arraylist
            plusBlackSwitches.add(plus_black_white_glass);
            // Surround order in all six surround lists: white glass, chalk glass, black glass,
            // slate rock, circular steel, linear steel. For example, index 3 is slate rock in each
            // of them.
            plusBlackSwitches.add(plus_black_chalk_glass);
            plusBlackSwitches.add(plus_black_black_glass);
            plusBlackSwitches.add(plus_black_slate_rock);
            plusBlackSwitches.add(plus_black_circular_steel);
            // Six entries. Each one uses the plus sounds and SwitchType.PLUS; only the black-frame
            // drawables set it apart from the aluminium and white lists.
            plusBlackSwitches.add(plus_black_linear_steel);

            // PLUS SWITCHES - ALUMINIUM

            // White glass surround
            plus_aluminium_white_glass = new ELKOSwitch(
                    ctx.getString(R.string.white_glass), ctx.getString(R.string.white_glass_long), ctx.getString(R.string.white_glass_text),
                    R.drawable.plus_alu_hvit_on, R.drawable.plus_alu_hvit_off,
                    R.drawable.plus_alu_hvit_off_thumb, R.raw.plus_on, R.raw.plus_off, SwitchType.PLUS);

            // Chalk White surround (Kritthvit)
            plus_aluminium_chalk_glass = new ELKOSwitch(
                    ctx.getString(R.string.chalk_glass), ctx.getString(R.string.chalk_glass_long), ctx.getString(R.string.chalk_glass_text),
                    R.drawable.plus_alu_kritthvit_on, R.drawable.plus_alu_kritthvit_off,
                    R.drawable.plus_alu_kritthvit_off_thumb, R.raw.plus_on, R.raw.plus_off, SwitchType.PLUS);

            // Dark glass surround
            plus_aluminium_black_glass = new ELKOSwitch(
                    ctx.getString(R.string.black_glass), ctx.getString(R.string.black_glass_long), ctx.getString(R.string.black_glass_text),
                    R.drawable.plus_alu_sotet_on, R.drawable.plus_alu_sotet_off,
                    R.drawable.plus_alu_sotet_off_thumb, R.raw.plus_on, R.raw.plus_off, SwitchType.PLUS);

            // Slate rock surround
            plus_aluminium_slate_rock = new ELKOSwitch(
                    ctx.getString(R.string.slate_rock), ctx.getString(R.string.slate_rock_long), ctx.getString(R.string.slate_rock_text),
                    R.drawable.plus_alu_skifer_on, R.drawable.plus_alu_skifer_off,
                    R.drawable.plus_alu_skifer_off_thumb, R.raw.plus_on, R.raw.plus_off, SwitchType.PLUS);

            // Circular steel surround
            plus_aluminium_circular_steel = new ELKOSwitch(
                    ctx.getString(R.string.circular_steel), ctx.getString(R.string.circular_steel_long), ctx.getString(R.string.circular_steel_text),
                    R.drawable.plus_alu_sirkulaer_on, R.drawable.plus_alu_sirkulaer_off,
                    R.drawable.plus_alu_sirkulaer_off_thumb, R.raw.plus_on, R.raw.plus_off, SwitchType.PLUS);

            // Linear steel surround
            plus_aluminium_linear_steel = new ELKOSwitch(
                    ctx.getString(R.string.linear_steel), ctx.getString(R.string.linear_steel_long), ctx.getString(R.string.linear_steel_text),
                    R.drawable.plus_alu_linjaer_on, R.drawable.plus_alu_linjaer_off,
                    R.drawable.plus_alu_linjaer_off_thumb, R.raw.plus_on, R.raw.plus_off, SwitchType.PLUS);

            // Add switches to arraylist
            plusAluminiumSwitches.add(plus_aluminium_white_glass);
            // At each index this list has the same titles and text as the black list, and only the
            // alu drawables differ. Two switches from different frame groups can therefore share a
            // shortTitle and cannot be told apart by title alone.
            plusAluminiumSwitches.add(plus_aluminium_chalk_glass);
            plusAluminiumSwitches.add(plus_aluminium_black_glass);
            plusAluminiumSwitches.add(plus_aluminium_slate_rock);
            plusAluminiumSwitches.add(plus_aluminium_circular_steel);
            plusAluminiumSwitches.add(plus_aluminium_linear_steel);

            // PLUS SWITCHES - WHITE

            // White glass surround
            plus_white_white_glass = new ELKOSwitch(
                    ctx.getString(R.string.white_glass), ctx.getString(R.string.white_glass_long), ctx.getString(R.string.white_glass_text),
                    R.drawable.plus_white_hvit_on, R.drawable.plus_white_hvit_off,
                    R.drawable.plus_white_hvit_off_thumb, R.raw.plus_on, R.raw.plus_off, SwitchType.PLUS);

            // Chalk White surround (Kritthvit)
            plus_white_chalk_glass = new ELKOSwitch(
                    ctx.getString(R.string.chalk_glass), ctx.getString(R.string.chalk_glass_long), ctx.getString(R.string.chalk_glass_text),
                    R.drawable.plus_white_kritthvit_on, R.drawable.plus_white_kritthvit_off,
                    R.drawable.plus_white_kritthvit_off_thumb, R.raw.plus_on, R.raw.plus_off, SwitchType.PLUS);

            // Dark glass surround
            plus_white_black_glass = new ELKOSwitch(
                    ctx.getString(R.string.black_glass), ctx.getString(R.string.black_glass_long), ctx.getString(R.string.black_glass_text),
                    R.drawable.plus_white_sotet_on, R.drawable.plus_white_sotet_off,
                    R.drawable.plus_white_sotet_off_thumb, R.raw.plus_on, R.raw.plus_off, SwitchType.PLUS);

            // Slate rock surround
            plus_white_slate_rock = new ELKOSwitch(
                    ctx.getString(R.string.slate_rock), ctx.getString(R.string.slate_rock_long), ctx.getString(R.string.slate_rock_text),
                    R.drawable.plus_white_skifer_on, R.drawable.plus_white_skifer_off,
                    R.drawable.plus_white_skifer_off_thumb, R.raw.plus_on, R.raw.plus_off, SwitchType.PLUS);

            // Circular steel surround
            plus_white_circular_steel = new ELKOSwitch(
                    ctx.getString(R.string.circular_steel), ctx.getString(R.string.circular_steel_long), ctx.getString(R.string.circular_steel_text),
                    R.drawable.plus_white_sirkulaer_on, R.drawable.plus_white_sirkulaer_off,
                    R.drawable.plus_white_sirkulaer_off_thumb, R.raw.plus_on, R.raw.plus_off, SwitchType.PLUS);

            // Linear steel surround
            plus_white_linear_steel = new ELKOSwitch(
                    ctx.getString(R.string.linear_steel), ctx.getString(R.string.linear_steel_long), ctx.getString(R.string.linear_steel_text),
                    R.drawable.plus_white_linjaer_on, R.drawable.plus_white_linjaer_off,
                    R.drawable.plus_white_linjaer_off_thumb, R.raw.plus_on, R.raw.plus_off, SwitchType.PLUS);

            // Add switches to arraylist
            plusWhiteSwitches.add(plus_white_white_glass);
            // Completes the plus groups. Like the other two, it holds six entries that share
            // R.raw.plus_on and R.raw.plus_off.
            plusWhiteSwitches.add(plus_white_chalk_glass);
            plusWhiteSwitches.add(plus_white_black_glass);
            plusWhiteSwitches.add(plus_white_slate_rock);
            plusWhiteSwitches.add(plus_white_circular_steel);
            plusWhiteSwitches.add(plus_white_linear_steel);

            // WIRELESS SWITCHES - BLACK

            // White glass surround
            wireless_black_white_glass = new ELKOSwitch(
                    ctx.getString(R.string.white_glass), ctx.getString(R.string.white_glass_long), ctx.getString(R.string.white_glass_text),
                    R.drawable.wireless_black_hvit, R.drawable.wireless_black_hvit,
                    R.drawable.wireless_black_hvit_off_thumb, 0, 0, SwitchType.WIRELESS);

            // Chalk White surround (Kritthvit)
            wireless_black_chalk_glass = new ELKOSwitch(
                    ctx.getString(R.string.chalk_glass), ctx.getString(R.string.chalk_glass_long), ctx.getString(R.string.chalk_glass_text),
                    R.drawable.wireless_black_kritthvit, R.drawable.wireless_black_kritthvit,
                    R.drawable.wireless_black_kritthvit_off_thumb, 0, 0, SwitchType.WIRELESS);

            // Dark glass surround
            wireless_black_black_glass = new ELKOSwitch(
                    ctx.getString(R.string.black_glass), ctx.getString(R.string.black_glass_long), ctx.getString(R.string.black_glass_text),
                    R.drawable.wireless_black_sotet, R.drawable.wireless_black_sotet,
                    R.drawable.wireless_black_sotet_off_thumb, 0, 0, SwitchType.WIRELESS);

            // Slate rock surround
            wireless_black_slate_rock = new ELKOSwitch(
                    ctx.getString(R.string.slate_rock), ctx.getString(R.string.slate_rock_long), ctx.getString(R.string.slate_rock_text),
                    R.drawable.wireless_black_skifer, R.drawable.wireless_black_skifer,
                    R.drawable.wireless_black_skifer_off_thumb, 0, 0, SwitchType.WIRELESS);

            // Circular steel surround
            wireless_black_circular_steel = new ELKOSwitch(
                    ctx.getString(R.string.circular_steel), ctx.getString(R.string.circular_steel_long), ctx.getString(R.string.circular_steel_text),
                    R.drawable.wireless_black_sirkulaer, R.drawable.wireless_black_sirkulaer,
                    R.drawable.wireless_black_sirkulaer_off_thumb, 0, 0, SwitchType.WIRELESS);

            // Linear steel surround
            wireless_black_linear_steel = new ELKOSwitch(
                    ctx.getString(R.string.linear_steel), ctx.getString(R.string.linear_steel_long), ctx.getString(R.string.linear_steel_text),
                    R.drawable.wireless_black_linjaer, R.drawable.wireless_black_linjaer,
                    R.drawable.wireless_black_linjaer_off_thumb, 0, 0, SwitchType.WIRELESS);

            // Add switches to arraylist
            wirelessBlackSwitches.add(wireless_black_white_glass);
            // The wireless surround lists mirror the plus lists index for index, so the plus
            // switch and the wireless switch at the same index use the same surround strings.
            wirelessBlackSwitches.add(wireless_black_chalk_glass);
            wirelessBlackSwitches.add(wireless_black_black_glass);
            wirelessBlackSwitches.add(wireless_black_slate_rock);
            wirelessBlackSwitches.add(wireless_black_circular_steel);
            wirelessBlackSwitches.add(wireless_black_linear_steel);

            // WIRELESS SWITCHES - ALUMINIUM

            // White glass surround
            wireless_aluminium_white_glass = new ELKOSwitch(
                    ctx.getString(R.string.white_glass), ctx.getString(R.string.white_glass_long), ctx.getString(R.string.white_glass_text),
                    R.drawable.wireless_alu_hvit, R.drawable.wireless_alu_hvit,
                    R.drawable.wireless_alu_hvit_off_thumb, 0, 0, SwitchType.WIRELESS);

            // Chalk White surround (Kritthvit)
            wireless_aluminium_chalk_glass = new ELKOSwitch(
                    ctx.getString(R.string.chalk_glass), ctx.getString(R.string.chalk_glass_long), ctx.getString(R.string.chalk_glass_text),
                    R.drawable.wireless_alu_kritthvit, R.drawable.wireless_alu_kritthvit,
                    R.drawable.wireless_alu_kritthvit_off_thumb, 0, 0, SwitchType.WIRELESS);

            // Dark glass surround
            wireless_aluminium_black_glass = new ELKOSwitch(
                    ctx.getString(R.string.black_glass), ctx.getString(R.string.black_glass_long), ctx.getString(R.string.black_glass_text),
                    R.drawable.wireless_alu_sotet, R.drawable.wireless_alu_sotet,
                    R.drawable.wireless_alu_sotet_off_thumb, 0, 0, SwitchType.WIRELESS);

            // Slate rock surround
            wireless_aluminium_slate_rock = new ELKOSwitch(
                    ctx.getString(R.string.slate_rock), ctx.getString(R.string.slate_rock_long), ctx.getString(R.string.slate_rock_text),
                    R.drawable.wireless_alu_skifer, R.drawable.wireless_alu_skifer,
                    R.drawable.wireless_alu_skifer_off_thumb, 0, 0, SwitchType.WIRELESS);

            // Circular steel surround
            wireless_aluminium_circular_steel = new ELKOSwitch(
                    ctx.getString(R.string.circular_steel), ctx.getString(R.string.circular_steel_long), ctx.getString(R.string.circular_steel_text),
                    R.drawable.wireless_alu_sirkulaer, R.drawable.wireless_alu_sirkulaer,
                    R.drawable.wireless_alu_sirkulaer_off_thumb, 0, 0, SwitchType.WIRELESS);

            // Linear steel surround
            wireless_aluminium_linear_steel = new ELKOSwitch(
                    ctx.getString(R.string.linear_steel), ctx.getString(R.string.linear_steel_long), ctx.getString(R.string.linear_steel_text),
                    R.drawable.wireless_alu_linjaer, R.drawable.wireless_alu_linjaer,
                    R.drawable.wireless_alu_linjaer_off_thumb, 0, 0, SwitchType.WIRELESS);

            // Add switches to arraylist
            wirelessAluminiumSwitches.add(wireless_aluminium_white_glass);
            // Same six variants in the same order, with the alu wireless drawables.
            wirelessAluminiumSwitches.add(wireless_aluminium_chalk_glass);
            wirelessAluminiumSwitches.add(wireless_aluminium_black_glass);
            wirelessAluminiumSwitches.add(wireless_aluminium_slate_rock);
            wirelessAluminiumSwitches.add(wireless_aluminium_circular_steel);
            wirelessAluminiumSwitches.add(wireless_aluminium_linear_steel);

            // WIRELESS SWITCHES - WHITE

            // White glass surround
            wireless_white_white_glass = new ELKOSwitch(
                    ctx.getString(R.string.white_glass), ctx.getString(R.string.white_glass_long), ctx.getString(R.string.white_glass_text),
                    R.drawable.wireless_white_hvit, R.drawable.wireless_white_hvit,
                    R.drawable.wireless_white_hvit_off_thumb, 0, 0, SwitchType.WIRELESS);

            // Chalk White surround (Kritthvit)
            wireless_white_chalk_glass = new ELKOSwitch(
                    ctx.getString(R.string.chalk_glass), ctx.getString(R.string.chalk_glass_long), ctx.getString(R.string.chalk_glass_text),
                    R.drawable.wireless_white_kritthvit, R.drawable.wireless_white_kritthvit,
                    R.drawable.wireless_white_kritthvit_off_thumb, 0, 0, SwitchType.WIRELESS);

            // Dark glass surround
            wireless_white_black_glass = new ELKOSwitch(
                    ctx.getString(R.string.black_glass), ctx.getString(R.string.black_glass_long), ctx.getString(R.string.black_glass_text),
                    R.drawable.wireless_white_sotet, R.drawable.wireless_white_sotet,
                    R.drawable.wireless_white_sotet_off_thumb, 0, 0, SwitchType.WIRELESS);

            // Slate rock surround
            wireless_white_slate_rock = new ELKOSwitch(
                    ctx.getString(R.string.slate_rock), ctx.getString(R.string.slate_rock_long), ctx.getString(R.string.slate_rock_text),
                    R.drawable.wireless_white_skifer, R.drawable.wireless_white_skifer,
                    R.drawable.wireless_white_skifer_off_thumb, 0, 0, SwitchType.WIRELESS);

            // Circular steel surround
            wireless_white_circular_steel = new ELKOSwitch(
                    ctx.getString(R.string.circular_steel), ctx.getString(R.string.circular_steel_long), ctx.getString(R.string.circular_steel_text),
                    R.drawable.wireless_white_sirkulaer, R.drawable.wireless_white_sirkulaer,
                    R.drawable.wireless_white_sirkulaer_off_thumb, 0, 0, SwitchType.WIRELESS);

            // Linear steel surround
            wireless_white_linear_steel = new ELKOSwitch(
                    ctx.getString(R.string.linear_steel), ctx.getString(R.string.linear_steel_long), ctx.getString(R.string.linear_steel_text),
                    R.drawable.wireless_white_linjaer, R.drawable.wireless_white_linjaer,
                    R.drawable.wireless_white_linjaer_off_thumb, 0, 0, SwitchType.WIRELESS);

            // Add switches to arraylist
            wirelessWhiteSwitches.add(wireless_white_white_glass);
            // The last group to be filled; the initialized flag is set only after its final add.
            wirelessWhiteSwitches.add(wireless_white_chalk_glass);
            wirelessWhiteSwitches.add(wireless_white_black_glass);
            wirelessWhiteSwitches.add(wireless_white_slate_rock);
            wirelessWhiteSwitches.add(wireless_white_circular_steel);
            wirelessWhiteSwitches.add(wireless_white_linear_steel);

            // Set the initializer
            initialized = true;
        }
    }

    // Get the user switch
    public ELKOSwitch getUserSwitch() {
        // The cache is checked first, so once a switch has been found, preferences are read at
        // most once per process. A null result is not cached, so each call made while nothing is
        // saved reads the file again.
        if (userSwitch == null) {
            SharedPreferences preferences = ctx.getSharedPreferences("SWITCH_PREFERENCES", Context.MODE_PRIVATE);
            // hasUserSwitch is set only by setUserSwitch(), so a fresh install returns null here
            // rather than a switch built from defaults.
            // A switch saved by bare resource ids, with no names, reads as none saved.
            boolean hasUserSwitch = preferences.getBoolean("hasUserSwitch", false)
                    && preferences.contains("onImageResName");
            if (hasUserSwitch) {
                // A key that is missing from the file gives null. setUserSwitch() can write null
                // values, and SharedPreferences treats those as removing the key, so a single
                // colour's null long title comes back here as null.
                String shortTitle = preferences.getString("shortTitle", null);
                String longTitle = preferences.getString("longTitle", null);
                String productInfo = preferences.getString("productInfo", null);
                // A missing name reads as 0, which Android uses as the "no resource" id. Wireless
                // switches store no sound names, so both sound ids come back 0.
                int onImageResId = resourceId(preferences.getString("onImageResName", null), "drawable");
                int offImageResId = resourceId(preferences.getString("offImageResName", null), "drawable");
                int thumbImageResId = resourceId(preferences.getString("thumbImageResName", null), "drawable");
                int onSoundResId = resourceId(preferences.getString("onSoundResName", null), "raw");
                int offSoundResId = resourceId(preferences.getString("offSoundResName", null), "raw");
                // The NONE default covers a file that has no type key.
                String sSwitchType = preferences.getString("switchType", SwitchType.NONE.toString());
                // valueOf needs the exact constant name. A stored string that matches no
                // SwitchType constant throws IllegalArgumentException here, before the cache is
                // set, so the next call reads the file and tries again.
                SwitchType switchType = SwitchType.valueOf(sSwitchType);

                // The resource ids are looked up by the stored names. R ids are generated at build
                // time and may differ after an app update, but the names stay.
                userSwitch = new ELKOSwitch(shortTitle, longTitle, productInfo, onImageResId,
                        offImageResId, thumbImageResId, onSoundResId, offSoundResId, switchType);
                // The rebuilt switch is cached, so later calls return this same object until
                // setUserSwitch() replaces it.
                return userSwitch;
            } else {
                // Nothing is saved, so the caller gets null and must handle having no user switch.
                return null;
            }
        } else {
            // Returns the cached object, either the one set through setUserSwitch() or the one
            // rebuilt above, without touching preferences.
            return userSwitch;
        }
    }

    // Set the userswitch
    public void setUserSwitch(ELKOSwitch userSwitch) {
        // The cache is updated before anything is written, so getUserSwitch() afterwards returns
        // this exact object without reading the file back. With a null argument, the cache becomes
        // null and the next field read throws NullPointerException before any key is written.
        this.userSwitch = userSwitch;
        // Same file name and mode that getUserSwitch() reads, so the two stay in step.
        SharedPreferences preferences = ctx.getSharedPreferences("SWITCH_PREFERENCES", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("shortTitle", this.userSwitch.shortTitle);
        editor.putString("longTitle", this.userSwitch.longTitle);
        editor.putString("productInfo", this.userSwitch.productInfo);
        // Names, not ids, are stored. An id of 0 gives a null name, and putString with null
        // removes the key. For example, a wireless switch has sound ids of 0, so both sound keys
        // disappear and read back as 0. A switch whose on image id is 0 would lose onImageResName
        // and then read as none saved.
        editor.putString("onImageResName", resourceName(this.userSwitch.onImageResId));
        editor.putString("offImageResName", resourceName(this.userSwitch.offImageResId));
        editor.putString("thumbImageResName", resourceName(this.userSwitch.thumbImageResId));
        editor.putString("onSoundResName", resourceName(this.userSwitch.onSoundResId));
        editor.putString("offSoundResName", resourceName(this.userSwitch.offSoundResId));
        // The type is saved as its toString() text, and getUserSwitch() parses it back with
        // valueOf, so that text has to equal the constant's name.
        editor.putString("switchType", this.userSwitch.switchType.toString());
        // The flag is the last put, but all edits go through one editor and take effect together
        // when apply() runs.
        editor.putBoolean("hasUserSwitch", true);
        // apply() updates the in-memory preferences at once and writes to disk in the background.
        // Reads in this process see the new values straight away, but a failed disk write is not
        // reported here.
        editor.apply();
    }

    // A resource's name, which stays the same across builds; null for the "no resource" id 0
    private String resourceName(int resId) {
        // getResourceEntryName returns the bare entry name without package or type; for
        // R.raw.plus_on it gives plus_on. An id that belongs to no resource throws
        // Resources.NotFoundException.
        return resId == 0 ? null : ctx.getResources().getResourceEntryName(resId);
    }

    /**
     * Inverse of resourceName(): it looks the name up under the given type, "drawable" or "raw",
     * in this app's package. A null name gives 0. A name that no longer matches any resource also
     * gives 0, because getIdentifier returns 0 when nothing matches, so the switch is built with 0
     * for that id.
     */
    private int resourceId(String name, String type) {
        return name == null ? 0 : ctx.getResources().getIdentifier(name, type, ctx.getPackageName());
    }

    // The singleton should not be able to be cloned
    @Override
    protected Object clone() throws CloneNotSupportedException {
        // Every call to clone() fails with this exception, so a second SwitchManager cannot be
        // made by copying the singleton.
        throw new CloneNotSupportedException("Clone is not allowed.");
    }
}
