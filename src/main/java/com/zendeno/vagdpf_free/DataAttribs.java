/*
 * Holds ordered tables of request keys and a lookup of per-key attributes, and answers two
 * questions for callers: which key comes after a given one in a named sequence, and what to send,
 * expect and display for a key. getNextCommand picks a String array from the sequence name, a
 * numeric method code and a second-frame flag, finds the key passed in and returns the entry after
 * it. getAttrib starts from a set of default strings, overwrites some of them for the given key,
 * and returns the one field named by a mode code. Keys may carry a slash suffix, so one request
 * string can appear with different scaling or expected replies; the walk compares whole keys,
 * while getAttrib with mode "strA" gives the send string with the suffix removed. All tables are
 * public static arrays shared by every caller, and neither method keeps any other state between
 * calls.
 */
package com.zendeno.vagdpf_free;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Every member is static, so callers reach the tables and both methods through the class name and
 * never need an instance; no lifecycle method of the activity base class is overridden here, and
 * no instance field exists for an instance to hold.
 */
public class DataAttribs extends AppCompatActivity {

    /**
     * AT sequence. getNextCommand only ever returns index i + 1 after a match, so the first entry
     * is never produced by the lookup and a walk has to start from it some other way. The trailing
     * "01020304" closes every non-empty table in this class and is the value returned after the
     * second-last entry. "4154535037" has no slot of its own: the lookup folds it onto
     * "4154535036" at index 10, so both keys are followed by the same final entry.
     */
    public static String[] mCommandSequenceAt = {
            "4154505046464F4646", "41545A",
            "415444", "41545043", "41544530",
            "41545330", "41544C30", "4154415431", "41544D30",
            "41544831", "4154535036", "01020304"
    };

    /**
     * Tables with the d suffix are read only when getNextCommand is called with mbSecondFrame
     * true. As declared here every Dp1 d table is empty, so its loop runs zero times, nothing is
     * returned, and the call continues into the dp2 branch and then the later branches.
     */
    public static String[] mCommandSequenceDp1_0d = {};
    /**
     * First-frame table for method 0x00: three reads followed by the closing entry. Example:
     * passing "323231313446" with method 0 and mbSecondFrame false returns "323231333437"; passing
     * that returns "323231313536", and passing that returns "01020304". The tables for methods
     * 0x02, 0x03, 0x04, 0x09 to 0x0C and 0x11 hold the same three strings as separate arrays, so
     * editing one leaves the others unchanged.
     */
    public static String[] mCommandSequenceDp1_0 = {
            "323231313446",
            "323231333437",
            "323231313536",
            "01020304"
    };

    public static String[] mCommandSequenceDp1_1d = {};
    /**
     * Entries ending in "/1" are getAttrib case keys, not send strings. getAttrib strips the
     * suffix into command, so "323232303842/1" sends "323232303842" but reports scale "256",
     * signed "0" and, because that case sets no offset, the default "-128". Since the walk
     * compares the whole string, a caller has to pass the suffixed key back in to advance; passing
     * the bare "323232303842" finds nothing in this table.
     */
    public static String[] mCommandSequenceDp1_1 = {
            "323232303842/1",
            "323233394639/1",
            "323232303844/1",
            "01020304"
    };

    public static String[] mCommandSequenceDp1_2d = {};
    public static String[] mCommandSequenceDp1_2 = {
            "323231313446",
            "323231333437",
            "323231313536",
            "01020304"
    };

    public static String[] mCommandSequenceDp1_3d = {};
    public static String[] mCommandSequenceDp1_3 = {
            "323231313446",
            "323231333437",
            "323231313536",
            "01020304"
    };

    public static String[] mCommandSequenceDp1_4d = {};
    public static String[] mCommandSequenceDp1_4 = {
            "323231313446",
            "323231333437",
            "323231313536",
            "01020304"
    };

    public static String[] mCommandSequenceDp1_5d = {};
    /**
     * Method 0x05 uses the "/5" keys. The tables for 0x0D, 0x0F and 0x13 to 0x16 hold the same
     * three keys, while 0x12 and 0x61 differ only in the middle key "323233394639/18", whose case
     * sets scale "94" where the "/1" middle key used here sets "60".
     */
    public static String[] mCommandSequenceDp1_5 = {
            "323232303842/5",
            "323233394639/1",
            "323232303844/5",
            "01020304"
    };

    public static String[] mCommandSequenceDp1_6d = {};
    /**
     * Method 0x06: the "/6" soot key sets scale "50" instead of "100", the "/6" distance key
     * expects "7E80762208D" instead of "7E80562208D", and the middle read is "323232303837/6", a
     * status key with type "1" and scale "1".
     */
    public static String[] mCommandSequenceDp1_6 = {
            "323232303842/6",
            "323232303837/6",
            "323232303844/6",
            "01020304"
    };

    public static String[] mCommandSequenceDp1_7d = {};
    /**
     * Differs from the method 0x00 table only in its middle entry "323231313542", a status key
     * with type "1" and scale "1", where the 0x00 table reads "323231333437" with scale "6000".
     * Method 0x10 uses the same three strings.
     */
    public static String[] mCommandSequenceDp1_7 = {
            "323231313446",
            "323231313542",
            "323231313536",
            "01020304"
    };

    public static String[] mCommandSequenceDp1_8d = {};
    /**
     * Method 0x08 combines the "/6" soot and distance keys (scale "50", expected reply
     * "7E80762208D") with the "/1" middle key, whose case sets scale "60" and type "1".
     */
    public static String[] mCommandSequenceDp1_8 = {
            "323232303842/6",
            "323233394639/1",
            "323232303844/6",
            "01020304"
    };

    public static String[] mCommandSequenceDp1_9d = {};
    public static String[] mCommandSequenceDp1_9 = {
            "323231313446",
            "323231333437",
            "323231313536",
            "01020304"
    };

    public static String[] mCommandSequenceDp1_10d = {};
    public static String[] mCommandSequenceDp1_10 = {
            "323231313446",
            "323231333437",
            "323231313536",
            "01020304"
    };

    public static String[] mCommandSequenceDp1_11d = {};
    public static String[] mCommandSequenceDp1_11 = {
            "323231313446",
            "323231333437",
            "323231313536",
            "01020304"
    };

    public static String[] mCommandSequenceDp1_12d = {};
    public static String[] mCommandSequenceDp1_12 = {
            "323231313446",
            "323231333437",
            "323231313536",
            "01020304"
    };

    public static String[] mCommandSequenceDp1_13d = {};
    public static String[] mCommandSequenceDp1_13 = {
            "323232303842/5",
            "323233394639/1",
            "323232303844/5",
            "01020304"
    };

    public static String[] mCommandSequenceDp1_14d = {};
    /**
     * Method 0x0E uses its own three reads: "323232363039" with scale "100" and group "7",
     * "323231414330" with scale "94" and type "1", and "323231414241", a distance key expecting
     * "7E805621ABA" that leaves scale at the default "10".
     */
    public static String[] mCommandSequenceDp1_14 = {
            "323232363039",
            "323231414330",
            "323231414241",
            "01020304"
    };

    public static String[] mCommandSequenceDp1_15d = {};
    public static String[] mCommandSequenceDp1_15 = {
            "323232303842/5",
            "323233394639/1",
            "323232303844/5",
            "01020304"
    };

    public static String[] mCommandSequenceDp1_16d = {};
    public static String[] mCommandSequenceDp1_16 = {
            "323231313446",
            "323231313542",
            "323231313536",
            "01020304"
    };

    public static String[] mCommandSequenceDp1_17d = {};
    public static String[] mCommandSequenceDp1_17 = {
            "323231313446",
            "323231333437",
            "323231313536",
            "01020304"
    };

    public static String[] mCommandSequenceDp1_18d = {};
    /**
     * Method 0x12 keeps the "/5" soot and distance keys but uses the "/18" middle key, which sets
     * scale "94"; the method 0x61 table holds the same three entries.
     */
    public static String[] mCommandSequenceDp1_18 = {
            "323232303842/5",
            "323233394639/18",
            "323232303844/5",
            "01020304"
    };

    public static String[] mCommandSequenceDp1_19d = {};
    public static String[] mCommandSequenceDp1_19 = {
            "323232303842/5",
            "323233394639/1",
            "323232303844/5",
            "01020304"
    };

    public static String[] mCommandSequenceDp1_20d = {};
    public static String[] mCommandSequenceDp1_20 = {
            "323232303842/5",
            "323233394639/1",
            "323232303844/5",
            "01020304"
    };

    public static String[] mCommandSequenceDp1_21d = {};
    public static String[] mCommandSequenceDp1_21 = {
            "323232303842/5",
            "323233394639/1",
            "323232303844/5",
            "01020304"
    };

    public static String[] mCommandSequenceDp1_22d = {};
    public static String[] mCommandSequenceDp1_22 = {
            "323232303842/5",
            "323233394639/1",
            "323232303844/5",
            "01020304"
    };

    public static String[] mCommandSequenceDp1_95d = {};
    /**
     * Method 0x5F sends the same request "323245443033" twice, under the keys "/1" and "/2". Both
     * cases expect "7E8103162ED03" but return different calc strings, labels and decimals, so the
     * one reply yields two displayed values. The whole-string comparison in getNextCommand keeps
     * the two keys distinct, so "323245443033/1" is followed by "323245443033/2" and not by
     * itself.
     */
    public static String[] mCommandSequenceDp1_95 = {
            "323245443144",
            "323245443033/1",
            "323245443033/2",
            "01020304"
    };

    public static String[] mCommandSequenceDp1_96d = {};
    /**
     * Method 0x60 holds three keys with no slash suffix, so each key is also the string compared
     * during the walk; the closing entry follows the third as in every other table.
     */
    public static String[] mCommandSequenceDp1_96 = {
            "323244353236",
            "323244353139",
            "323244353235",
            "01020304"
    };

    public static String[] mCommandSequenceDp1_97d = {};
    public static String[] mCommandSequenceDp1_97 = {
            "323232303842/5",
            "323233394639/18",
            "323232303844/5",
            "01020304"
    };

    public static String[] mCommandSequenceDp1_98d = {};
    /**
     * Method 0x62 uses the "/20" keys: a soot read with scale "1", decimals "0" and group "17", a
     * percentage read with scale "2.56" and group "3", and a combined key whose getAttrib case
     * lists two sub-commands and gives comma-separated attribute lists with one value per
     * sub-command.
     */
    public static String[] mCommandSequenceDp1_98 = {
            "323232303842/20",
            "323230383239/20",
            "32323430364330383034/20",
            "01020304"
    };

    /**
     * As declared here every Dp2 table, first-frame and second-frame alike, is empty. The dp2
     * branch of getNextCommand therefore never returns, and control continues into the static
     * branch with the same mCommand and method.
     */
    public static String[] mCommandSequenceDp2_0d = {};
    public static String[] mCommandSequenceDp2_0 = {};
    public static String[] mCommandSequenceDp2_1d = {};
    public static String[] mCommandSequenceDp2_1 = {};
    public static String[] mCommandSequenceDp2_2d = {};
    public static String[] mCommandSequenceDp2_2 = {};
    public static String[] mCommandSequenceDp2_3d = {};
    public static String[] mCommandSequenceDp2_3 = {};
    public static String[] mCommandSequenceDp2_4d = {};
    public static String[] mCommandSequenceDp2_4 = {};
    public static String[] mCommandSequenceDp2_5d = {};
    public static String[] mCommandSequenceDp2_5 = {};
    public static String[] mCommandSequenceDp2_6d = {};
    public static String[] mCommandSequenceDp2_6 = {};
    public static String[] mCommandSequenceDp2_7d = {};
    public static String[] mCommandSequenceDp2_7 = {};
    public static String[] mCommandSequenceDp2_8d = {};
    public static String[] mCommandSequenceDp2_8 = {};
    public static String[] mCommandSequenceDp2_9d = {};
    public static String[] mCommandSequenceDp2_9 = {};
    public static String[] mCommandSequenceDp2_10d = {};
    public static String[] mCommandSequenceDp2_10 = {};
    public static String[] mCommandSequenceDp2_11d = {};
    public static String[] mCommandSequenceDp2_11 = {};
    public static String[] mCommandSequenceDp2_12d = {};
    public static String[] mCommandSequenceDp2_12 = {};
    public static String[] mCommandSequenceDp2_13d = {};
    public static String[] mCommandSequenceDp2_13 = {};
    public static String[] mCommandSequenceDp2_14d = {};
    public static String[] mCommandSequenceDp2_14 = {};
    public static String[] mCommandSequenceDp2_15d = {};
    public static String[] mCommandSequenceDp2_15 = {};
    public static String[] mCommandSequenceDp2_16d = {};
    public static String[] mCommandSequenceDp2_16 = {};
    public static String[] mCommandSequenceDp2_17d = {};
    public static String[] mCommandSequenceDp2_17 = {};
    public static String[] mCommandSequenceDp2_18d = {};
    public static String[] mCommandSequenceDp2_18 = {};
    public static String[] mCommandSequenceDp2_19d = {};
    public static String[] mCommandSequenceDp2_19 = {};
    public static String[] mCommandSequenceDp2_20d = {};
    public static String[] mCommandSequenceDp2_20 = {};
    public static String[] mCommandSequenceDp2_21d = {};
    public static String[] mCommandSequenceDp2_21 = {};
    public static String[] mCommandSequenceDp2_22d = {};
    public static String[] mCommandSequenceDp2_22 = {};
    public static String[] mCommandSequenceDp2_95d = {};
    public static String[] mCommandSequenceDp2_95 = {};
    public static String[] mCommandSequenceDp2_96d = {};
    public static String[] mCommandSequenceDp2_96 = {};
    public static String[] mCommandSequenceDp2_97d = {};
    public static String[] mCommandSequenceDp2_97 = {};
    public static String[] mCommandSequenceDp2_98d = {};
    public static String[] mCommandSequenceDp2_98 = {};

    /**
     * Dummy tables are chosen by method in the last branch of getNextCommand: 0x60 takes Dummy_1,
     * 0x61 takes Dummy_2, any other method this one. Every branch that misses falls through to
     * that last branch, so a key absent from its own table can still be found here: "30313030"
     * with sequence "at" and method 0 misses the AT, dp1, static and limits tables and returns
     * "41545348374530" from this one.
     */
    public static String[] mCommandSequenceDummy_0 = {
            "30313030",
            "41545348374530",
            "01020304"
    };

    /**
     * Starts with the same key as Dummy_0 and continues with six more; each of the six is a
     * getAttrib case in the dummy group, which echoes the key as its send string and sets confirm
     * "si" and expected reply "OK".
     */
    public static String[] mCommandSequenceDummy_1 = {
            "30313030",
            "41545348364138",
            "4154435241363838",
            "415446435348364138",
            "415446435344333030303030",
            "41544643534D31",
            "4154414C",
            "01020304"
    };

    /**
     * Starts with "30313030/29", which getAttrib maps to the same send string as "30313030" but
     * with expected reply "18DAF101064100" instead of "7E8064100". The seven entries after it are
     * dummy-group cases that echo the key, so only the first entry carries a suffix.
     */
    public static String[] mCommandSequenceDummy_2 = {
            "30313030/29",
            "415443503137",
            "41545348464330303736",
            "41544352413137464530303736",
            "4154464353483137464330303736",
            "415446435344333030303030",
            "41544643534D31",
            "4154414C",
            "01020304"
    };

    /**
     * Used by the static branch for every method except 0x5F and 0x60. Each of the eight reads has
     * a getAttrib case under sequence "static", where an inner switch sets the expected reply per
     * key and empties the display fields.
     */
    public static String[] mCommandSequenceStatic_0 = {
            "31303033",
            "323246313837",
            "323246313839",
            "323246313931",
            "323246314144",
            "323246313937",
            "30393032",
            "323246383032",
            "01020304"
    };

    /**
     * Method 0x60 reads only the "/1" key, which sends "31303033" like the bare key but expects
     * "688065003" instead of "7E8065003".
     */
    public static String[] mCommandSequenceStatic_1 = {
            "31303033/1",
            "01020304"
    };

    /**
     * Method 0x5F reads the bare "31303033" once; its getAttrib case expects "7E8065003" and sets
     * digits "1".
     */
    public static String[] mCommandSequenceStatic_2 = {
            "31303033",
            "01020304"
    };

    /**
     * Serves methods 0x00, 0x02, 0x03, 0x04, 0x07, 0x09, 0x0B, 0x0C and 0x11 in the limits branch.
     * All three reads set scale "100", decimals "2", offset "0" and an English label only, with
     * labelIt left empty.
     */
    public static String[] mCommandSequenceLimits_0 = {
            "323231314636",
            "323231324342",
            "323231373933",
            "01020304"
    };

    /**
     * Only method 0x01 uses this table. Both "/1" cases set scale "1" and, since neither assigns
     * offset, keep the default "-128"; the second also sets decimals "2" while the first sets "0".
     */
    public static String[] mCommandSequenceLimits_1 = {
            "323232304441/1",
            "323234303642/1",
            "01020304"
    };

    /**
     * Serves methods 0x05, 0x0D, 0x0F and 0x13 to 0x16. "323234303642/2" sends the same request as
     * the "/1" key but with scale "100", offset "0" and expected reply "7E80562406B" instead of
     * "7E80462406B".
     */
    public static String[] mCommandSequenceLimits_2 = {
            "323235383531",
            "323234303642/2",
            "01020304"
    };

    /**
     * Methods 0x06 and 0x08. The "/6" key sends "323232304441" with scale "100", offset "0" and
     * expected reply "7E8056220DA", where the "/1" key uses scale "1" and "7E8046220DA".
     */
    public static String[] mCommandSequenceLimits_3 = {
            "323232304441/6",
            "323234303642/2",
            "01020304"
    };

    /**
     * "NULL1" is a getAttrib case with sequence "limits" whose command and expected reply are
     * empty strings. Methods 0x0A, 0x10, 0x5F, 0x60 and 0x62 use this table, so their limits walk
     * holds that single key before the closing entry.
     */
    public static String[] mCommandSequenceLimits_4 = {
            "NULL1",
            "01020304"
    };

    /**
     * Method 0x0E only. The first read sets scale "100" and the second "128", both with decimals
     * "0" and "2" respectively and offset "0".
     */
    public static String[] mCommandSequenceLimits_5 = {
            "323231414242",
            "323231414246",
            "01020304"
    };

    /**
     * Methods 0x12 and 0x61. Same first key as Limits_2, but the second entry is the "/18" oil-ash
     * key, whose case sets scale "128" instead of "100".
     */
    public static String[] mCommandSequenceLimits_6 = {
            "323235383531",
            "323234303642/18",
            "01020304"
    };

    /**
     * Each call rebuilds every field from the defaults below, then the first switch overwrites
     * some of them for mCommand, and the second switch returns the one field named by mMode. Any
     * field a case leaves alone keeps its default, so the defaults are part of many results:
     * "323232303842/5" never sets expectedResponse, so mode "str2" returns "7E80562208B". A key
     * with no case reaches the default branch, and an unknown mode returns "". A null mCommand or
     * mMode throws NullPointerException in the string switch.
     */
    public static String getAttrib(String mCommand, String mMode) {
        // Default values, overridden per command below
        String command = "41545348364138";
        // Returned for mode "str4". The default "other" survives only in cases that never set
        // sequence: "323246313945", "323246314132" and "323246314133", which also keep calc "as".
        String sequence = "other";
        // Returned for mode "str10". The default "-128" survives in "323232303842/1",
        // "323232304441/1" and "323234303642/1", which assign no offset; most numeric cases set
        // "0", and the command-only cases set "", as does the combined case with "0,0".
        String offset = "-128";
        // Returned for mode "str2". The default is inherited by the "323232303842" keys with
        // suffixes "/1", "/5", "/6" and "/20", none of which assign an expected reply.
        String expectedResponse = "7E80562208B";
        // Returned for mode "str8m". Kept as "16.0934" by "323232303844/5", "323232303844/6",
        // "323231414241" and "323245443033/2". Paired with the default scale "10" it gives the
        // ratio 16.0934 / 10 = 1.60934, the same ratio that "323232303844/1" (1.60934 / 1) and
        // "323231313536" (1609.34 / 1000) set explicitly.
        String altScale = "16.0934";
        // Returned for mode "str8". The default "10" survives where a case sets no scale:
        // "323232303844/5", "323232303844/6", "323231414241" and "323245443033/2".
        String scale = "10";
        // The default labels stay on every case that sets none: "323233394639" with "/1" and
        // "/18", "323231333437" and "323231414330" all return these two strings for modes "str7"
        // and "str6".
        String labelIt = "Durata Rigener. (min)";
        String labelEn = "Regen. Duration (min)";
        // Returned for mode "str14". The default "chilometri" is kept by "323232303844/1", "/5"
        // and "/6", "323231414241" and "323231313536", which assign no unit.
        String unit = "chilometri";
        // Returned for mode "str12". The default "3" is kept by the first static group, where the
        // inner switch sets digits only for "323246383032" (to "4"); "323246313837",
        // "323246313930", "323246313931", "323246313937" and "30393032" all return "3".
        String digits = "3";
        // The alternate labels, returned for modes "str7m" and "str6m", keep these defaults in
        // every distance case that leaves them alone, for example "323232303844/1" and
        // "323231313536".
        String altLabelIt = "Distanza da Ultima Rigener. (mi)";
        String altLabelEn = "Distance Since Last Regen. (mi)";
        // Returned for mode "str3". The default "no" is kept by AT keys whose cases leave it
        // alone, such as "41544C30", "41545043" and "415444"; the other AT and dummy keys set
        // "si", and most data cases set "".
        String confirm = "no";
        String calc = "as";
        // Returned for mode "str1". The default "2" is kept by cases that set none, among them
        // "32323430364330383034/20", "323245443033/2", "323232303844/1", "/5", "/6",
        // "323231414241" and "323231313536"; status reads set "1" and soot reads "0".
        String type = "2";
        // Returned for mode "str9". Only the combined "/20" case replaces it, with one value per
        // sub-command ("null,null"); every other key, including those reaching the default branch,
        // returns "null".
        String nullValue = "null";
        // Returned for mode "str15". Only soot-related cases change it: "7" for the soot reads,
        // "17" for "323232303842/20" and "3" for "323230383239/20"; every other key returns "0".
        String group = "0";
        // Returned for mode "str0". Only "32323430364330383034/20" fills it, with two
        // comma-separated commands; its scale, nullValue, offset, decimals, signed and unit lists
        // have the same two slots in the same order.
        String subCommands = "";
        // Empty unless a numeric case sets them; the command-only cases (AT, dummy, static, the
        // default branch) leave both decimals and signed as "".
        String decimals = "";
        String signed = "";

        // Cases match the whole string, so a key with a slash suffix is a separate case from the
        // bare key. Every suffixed case assigns command without the suffix, so mode "strA" never
        // returns a slash.
        switch (mCommand) {

            //################################################################################ Dummy

            case "41545348364138":
            case "41545348374530":
            case "4154435241363838":
            case "4154414C":
            case "415443503137":
            case "4154464353483137464330303736":
            case "415446435344333030303030":
            case "415446435348364138":
            case "41544352413137464530303736":
            case "41545348464330303736":
            case "41544643534D31":
                // Echoing the key as the send string works because none of these keys carries a
                // suffix; a suffixed key needs its own case that strips it.
                command = mCommand;
                sequence = "dummy";
                confirm = "si";
                expectedResponse = "OK";
                offset = "";
                labelIt = "";
                labelEn = "";
                unit = "";
                digits = "";
                altLabelIt = "";
                altLabelEn = "";
                calc = "";
                type = "";
                altScale = "1";
                scale = "1";
                break;

            // Same send string as "30313030" below; only the expected reply differs, so the key,
            // not the request, decides which reply is checked. This key opens
            // mCommandSequenceDummy_2.
            case "30313030/29":
                command = "30313030";
                expectedResponse = "18DAF101064100";
                sequence = "dummy";
                calc = "nu";
                offset = "";
                labelIt = "";
                labelEn = "";
                unit = "";
                altLabelIt = "";
                altLabelEn = "";
                confirm = "";
                type = "";
                altScale = "1";
                scale = "1";
                digits = "1";
                break;

            // Opens mCommandSequenceDummy_0 and Dummy_1. calc "nu" and digits "1" are set while
            // the label and unit fields are emptied, and confirm is set to "" rather than "si".
            case "30313030":
                command = "30313030";
                expectedResponse = "7E8064100";
                sequence = "dummy";
                calc = "nu";
                offset = "";
                labelIt = "";
                labelEn = "";
                unit = "";
                altLabelIt = "";
                altLabelEn = "";
                confirm = "";
                type = "";
                altScale = "1";
                scale = "1";
                digits = "1";
                break;

            //################################################################################ AT

            case "41544831":
            case "4154535036":
            case "4154535037":
                // Shared by three keys including "4154535037", which getNextCommand returns
                // instead of "4154535036" when typeONLYAT is 0x1D. All three get identical
                // attributes, with confirm "si" and reply "OK", so the substitution changes only
                // the send string.
                command = mCommand;
                sequence = "at";
                confirm = "si";
                expectedResponse = "OK";
                offset = "";
                labelIt = "";
                labelEn = "";
                unit = "";
                digits = "";
                altLabelIt = "";
                altLabelEn = "";
                calc = "";
                type = "";
                altScale = "1";
                scale = "1";
                break;

            // These five keys never assign confirm, so mode "str3" returns the default "no",
            // unlike the group above; every other field matches that group.
            case "41544C30":
            case "41544D30":
            case "41545330":
            case "4154415431":
            case "4154505046464F4646":
                command = mCommand;
                sequence = "at";
                expectedResponse = "OK";
                offset = "";
                labelIt = "";
                labelEn = "";
                unit = "";
                digits = "";
                altLabelIt = "";
                altLabelEn = "";
                calc = "";
                type = "";
                altScale = "1";
                scale = "1";
                break;

            // Expects "ATE0OK" instead of the plain "OK" used by most AT keys, and sets confirm
            // "si".
            case "41544530":
                command = "41544530";
                sequence = "at";
                confirm = "si";
                expectedResponse = "ATE0OK";
                offset = "";
                labelIt = "";
                labelEn = "";
                unit = "";
                digits = "";
                altLabelIt = "";
                altLabelEn = "";
                calc = "";
                type = "";
                altScale = "1";
                scale = "1";
                break;

            // Has its own expected reply string rather than an "OK" form, and sets confirm "si".
            case "41545A":
                command = "41545A";
                sequence = "at";
                confirm = "si";
                expectedResponse = "ELM327";
                offset = "";
                labelIt = "";
                labelEn = "";
                unit = "";
                digits = "";
                altLabelIt = "";
                altLabelEn = "";
                calc = "";
                type = "";
                altScale = "1";
                scale = "1";
                break;

            // Keeps the default confirm "no" and expects "ATPCOK".
            case "41545043":
                command = "41545043";
                sequence = "at";
                expectedResponse = "ATPCOK";
                offset = "";
                labelIt = "";
                labelEn = "";
                unit = "";
                digits = "";
                altLabelIt = "";
                altLabelEn = "";
                calc = "";
                type = "";
                altScale = "1";
                scale = "1";
                break;

            // Keeps the default confirm "no" and expects "ATDOK".
            case "415444":
                command = "415444";
                sequence = "at";
                expectedResponse = "ATDOK";
                offset = "";
                labelIt = "";
                labelEn = "";
                unit = "";
                digits = "";
                altLabelIt = "";
                altLabelEn = "";
                calc = "";
                type = "";
                altScale = "1";
                scale = "1";
                break;

            // The "/F" keys send a command-only string yet report sequence "dp1" and calc
            // "atembedded". Neither key appears in any table of this class, so getNextCommand
            // never returns them; they are reached only when a caller passes them to getAttrib.
            case "41545348374530/F":
                command = "41545348374530";
                calc = "atembedded";
                sequence = "dp1";
                expectedResponse = "OK";
                offset = "";
                labelIt = "";
                labelEn = "";
                unit = "";
                digits = "";
                altLabelIt = "";
                altLabelEn = "";
                confirm = "";
                type = "";
                altScale = "1";
                scale = "1";
                break;

            // Same settings as the "/F" case above; only the send string differs.
            case "41545348374534/F":
                command = "41545348374534";
                calc = "atembedded";
                sequence = "dp1";
                expectedResponse = "OK";
                offset = "";
                labelIt = "";
                labelEn = "";
                unit = "";
                digits = "";
                altLabelIt = "";
                altLabelEn = "";
                confirm = "";
                type = "";
                altScale = "1";
                scale = "1";
                break;

            //################################################################################ Dp1

            case "323232363039":
                // Soot read for method 0x0E. Sets its own expected reply "7E805622609", scale
                // "100", decimals "2", signed "1" and group "7"; the other soot cases share these
                // settings except where noted.
                command = "323232363039";
                expectedResponse = "7E805622609";
                labelIt = "Particolato Calcolato (g)";
                labelEn = "Soot Mass Calc. (g)";
                unit = "grammi";
                scale = "100";
                decimals = "2";
                sequence = "dp1";
                calc = "nu";
                altLabelIt = "";
                altLabelEn = "";
                confirm = "";
                signed = "1";
                altScale = "1";
                digits = "1";
                offset = "0";
                type = "0";
                group = "7";
                break;

            // Assigns no expectedResponse, so mode "str2" returns the default "7E80562208B". Scale
            // "100", decimals "2", signed "1" and offset "0".
            case "323232303842/5":
                command = "323232303842";
                labelIt = "Particolato Calcolato (g)";
                labelEn = "Soot Mass Calc. (g)";
                unit = "grammi";
                scale = "100";
                decimals = "2";
                sequence = "dp1";
                calc = "nu";
                altLabelIt = "";
                altLabelEn = "";
                confirm = "";
                signed = "1";
                altScale = "1";
                digits = "1";
                offset = "0";
                type = "0";
                group = "7";
                break;

            // Same settings as the "/5" soot key, but with its own request and expected reply
            // "7E80562114F"; opens the method 0x00 table and its copies.
            case "323231313446":
                command = "323231313446";
                expectedResponse = "7E80562114F";
                labelIt = "Particolato Calcolato (g)";
                labelEn = "Soot Mass Calc. (g)";
                unit = "grammi";
                scale = "100";
                decimals = "2";
                sequence = "dp1";
                calc = "nu";
                altLabelIt = "";
                altLabelEn = "";
                confirm = "";
                signed = "1";
                altScale = "1";
                digits = "1";
                offset = "0";
                type = "0";
                group = "7";
                break;

            // Identical to "/5" except scale "50" instead of "100", so the same raw reply scales
            // to twice the "/5" result.
            case "323232303842/6":
                command = "323232303842";
                labelIt = "Particolato Calcolato (g)";
                labelEn = "Soot Mass Calc. (g)";
                unit = "grammi";
                scale = "50";
                decimals = "2";
                sequence = "dp1";
                calc = "nu";
                altLabelIt = "";
                altLabelEn = "";
                confirm = "";
                signed = "1";
                altScale = "1";
                digits = "1";
                offset = "0";
                type = "0";
                group = "7";
                break;

            // Scale "256" and signed "0", and no offset assignment, so mode "str10" returns "-128"
            // here while the "/5" and "/6" keys return "0".
            case "323232303842/1":
                command = "323232303842";
                labelIt = "Particolato Calcolato (g)";
                labelEn = "Soot Mass Calc. (g)";
                unit = "grammi";
                scale = "256";
                decimals = "2";
                sequence = "dp1";
                calc = "nu";
                altLabelIt = "";
                altLabelEn = "";
                confirm = "";
                signed = "0";
                altScale = "1";
                digits = "1";
                type = "0";
                group = "7";
                break;

            // calc "numu8f6+5" and digits "2" are returned unchanged for modes "str5" and "str12";
            // scale "256", signed "0", group "7".
            case "323245443144":
                command = "323245443144";
                expectedResponse = "7E8100B62ED1D";
                calc = "numu8f6+5";
                scale = "256";
                labelIt = "Particolato Calcolato (g)";
                labelEn = "Soot Mass Calc. (g)";
                unit = "grammi";
                decimals = "2";
                digits = "2";
                sequence = "dp1";
                altLabelIt = "";
                altLabelEn = "";
                confirm = "";
                altScale = "1";
                signed = "0";
                offset = "0";
                type = "0";
                group = "7";
                break;

            // Scale "1" and decimals "0" with group "17"; the labels name milligrams while unit
            // stays "grammi".
            case "323232303842/20":
                command = "323232303842";
                labelEn = "Soot Mass Calc. (mg)";
                labelIt = "Particolato Calcolato (mg)";
                unit = "grammi";
                sequence = "dp1";
                calc = "nu";
                altLabelIt = "";
                altLabelEn = "";
                confirm = "";
                signed = "1";
                altScale = "1";
                scale = "1";
                decimals = "0";
                offset = "0";
                type = "0";
                group = "17";
                digits = "1";
                break;

            // Percentage read: scale "2.56", type "1", decimals "0", unit "" and group "3".
            case "323230383239/20":
                command = "323230383239";
                expectedResponse = "7E804620829";
                labelEn = "Soot Mass Calc. (%)";
                labelIt = "Particolato Calcolato (%)";
                scale = "2.56";
                sequence = "dp1";
                calc = "nu";
                unit = "";
                altLabelIt = "";
                altLabelEn = "";
                confirm = "";
                altScale = "1";
                type = "1";
                decimals = "0";
                signed = "0";
                offset = "0";
                group = "3";
                digits = "1";
                break;

            // Every attribute list holds one comma-separated value per entry of subCommands, in
            // the same order: the first sub-command pairs with scale "100", decimals "2" and unit
            // "grammi", the second with scale "2.56", decimals "0" and unit "percentuale".
            // Splitting one list differently from the others would pair values with the wrong
            // sub-command. type and group are not assigned and stay "2" and "0".
            case "32323430364330383034/20":
                command = "32323430364330383034";
                subCommands = "323234303643,323230383034";
                expectedResponse = "7E8100862406C";
                calc = "nugemel2";
                labelEn = "Oil Ash Residue (g/%)";
                labelIt = "Ceneri di Olio (g/%)";
                scale = "100,2.56";
                nullValue = "null,null";
                offset = "0,0";
                decimals = "2,0";
                signed = "0,0";
                unit = "grammi,percentuale";
                digits = "2";
                sequence = "dp1";
                altLabelIt = "";
                altLabelEn = "";
                confirm = "";
                altScale = "1";
                break;

            // The "/1" and "/2" keys share the request and expected reply. This one sets calc
            // "numu46f26", digits "8", type "1", scale "1" and decimals "0".
            case "323245443033/1":
                command = "323245443033";
                expectedResponse = "7E8103162ED03";
                calc = "numu46f26";
                labelEn = "Regen. Request Status";
                labelIt = "Stato Richiesta Rigener.";
                digits = "8";
                sequence = "dp1";
                unit = "";
                altLabelIt = "";
                altLabelEn = "";
                confirm = "";
                altScale = "1";
                scale = "1";
                type = "1";
                decimals = "0";
                signed = "0";
                offset = "0";
                break;

            // Sets calc "numu46f32+31" and decimals "1" but leaves scale, type, altScale and the
            // alternate labels at their defaults ("10", "2", "16.0934"), unlike "/1".
            case "323245443033/2":
                command = "323245443033";
                expectedResponse = "7E8103162ED03";
                calc = "numu46f32+31";
                digits = "8";
                labelIt = "Distanza da Ultima Rigener. (km)";
                labelEn = "Distance Since Last Regen. (km)";
                sequence = "dp1";
                unit = "";
                confirm = "";
                decimals = "1";
                signed = "0";
                offset = "0";
                break;

            // altScale / scale is 1.60934 / 1; "323231313536" keeps the same ratio with 1609.34 /
            // 1000, as do the defaults with 16.0934 / 10.
            case "323232303844/1":
                command = "323232303844";
                expectedResponse = "7E80562208D";
                altScale = "1.60934";
                labelIt = "Distanza da Ultima Rigener. (km)";
                labelEn = "Distance Since Last Regen. (km)";
                sequence = "dp1";
                calc = "nu";
                confirm = "";
                scale = "1";
                digits = "1";
                decimals = "0";
                signed = "0";
                offset = "0";
                break;

            // Unlike "/1" it sets neither scale nor altScale, so it returns "10" and "16.0934",
            // keeping the same ratio of 1.60934.
            case "323232303844/5":
                command = "323232303844";
                expectedResponse = "7E80562208D";
                labelIt = "Distanza da Ultima Rigener. (km)";
                labelEn = "Distance Since Last Regen. (km)";
                sequence = "dp1";
                calc = "nu";
                confirm = "";
                digits = "1";
                decimals = "0";
                signed = "0";
                offset = "0";
                break;

            // Same as "/5" except expected reply "7E80762208D".
            case "323232303844/6":
                command = "323232303844";
                expectedResponse = "7E80762208D";
                labelIt = "Distanza da Ultima Rigener. (km)";
                labelEn = "Distance Since Last Regen. (km)";
                sequence = "dp1";
                calc = "nu";
                confirm = "";
                digits = "1";
                decimals = "0";
                signed = "0";
                offset = "0";
                break;

            // Distance read for method 0x0E; scale and altScale keep their defaults "10" and
            // "16.0934".
            case "323231414241":
                command = "323231414241";
                expectedResponse = "7E805621ABA";
                labelIt = "Distanza da Ultima Rigener. (km)";
                labelEn = "Distance Since Last Regen. (km)";
                sequence = "dp1";
                calc = "nu";
                confirm = "";
                digits = "1";
                decimals = "0";
                signed = "0";
                offset = "0";
                break;

            // Scale "1000" with altScale "1609.34": 1609.34 / 1000 = 1.60934, the same ratio as
            // the "/1" distance key.
            case "323231313536":
                command = "323231313536";
                expectedResponse = "7E807621156";
                scale = "1000";
                altScale = "1609.34";
                labelIt = "Distanza da Ultima Rigener. (km)";
                labelEn = "Distance Since Last Regen. (km)";
                sequence = "dp1";
                calc = "nu";
                confirm = "";
                digits = "1";
                decimals = "0";
                signed = "0";
                offset = "0";
                break;

            // Status read: type "1", scale "1", decimals "0" and empty unit and alternate labels.
            case "323232303837/6":
                command = "323232303837";
                expectedResponse = "7E804622087";
                labelEn = "Field Regen. Request Status";
                labelIt = "Stato Richiesta Rigener. Field";
                sequence = "dp1";
                calc = "nu";
                unit = "";
                altLabelIt = "";
                altLabelEn = "";
                confirm = "";
                altScale = "1";
                scale = "1";
                digits = "1";
                type = "1";
                decimals = "0";
                signed = "0";
                offset = "0";
                break;

            // Same settings as the status case above with its own request and expected reply
            // "7E80462115B".
            case "323231313542":
                command = "323231313542";
                expectedResponse = "7E80462115B";
                labelEn = "Field Regen. Request Status";
                labelIt = "Stato Richiesta Rigener. Field";
                sequence = "dp1";
                calc = "nu";
                unit = "";
                altLabelIt = "";
                altLabelEn = "";
                confirm = "";
                altScale = "1";
                scale = "1";
                digits = "1";
                type = "1";
                decimals = "0";
                signed = "0";
                offset = "0";
                break;

            // Scale "94" where the "/1" key below uses "60"; both keep the default labels.
            case "323233394639/18":
                command = "323233394639";
                expectedResponse = "7E8056239F9";
                scale = "94";
                sequence = "dp1";
                calc = "nu";
                unit = "";
                altLabelIt = "";
                altLabelEn = "";
                confirm = "";
                altScale = "1";
                digits = "1";
                type = "1";
                decimals = "0";
                signed = "0";
                offset = "0";
                break;

            // Scale "60"; the labels are not assigned, so modes "str6" and "str7" return the
            // defaults.
            case "323233394639/1":
                command = "323233394639";
                expectedResponse = "7E8056239F9";
                scale = "60";
                sequence = "dp1";
                calc = "nu";
                unit = "";
                altLabelIt = "";
                altLabelEn = "";
                confirm = "";
                altScale = "1";
                digits = "1";
                type = "1";
                decimals = "0";
                signed = "0";
                offset = "0";
                break;

            // Scale "6000", type "1", with the default labels.
            case "323231333437":
                command = "323231333437";
                expectedResponse = "7E807621347";
                scale = "6000";
                sequence = "dp1";
                calc = "nu";
                unit = "";
                altLabelIt = "";
                altLabelEn = "";
                confirm = "";
                altScale = "1";
                digits = "1";
                type = "1";
                decimals = "0";
                signed = "0";
                offset = "0";
                break;

            // Scale "94" like "323233394639/18", with its own request and expected reply
            // "7E805621AC0".
            case "323231414330":
                command = "323231414330";
                expectedResponse = "7E805621AC0";
                scale = "94";
                sequence = "dp1";
                calc = "nu";
                unit = "";
                altLabelIt = "";
                altLabelEn = "";
                confirm = "";
                altScale = "1";
                digits = "1";
                type = "1";
                decimals = "0";
                signed = "0";
                offset = "0";
                break;

            //################################################################################ Limits

            case "323232304441/1":
                command = "323232304441";
                expectedResponse = "7E8046220DA";
                labelEn = "Service limit (g)";
                sequence = "limits";
                calc = "nu";
                labelIt = "";
                unit = "";
                altLabelIt = "";
                altLabelEn = "";
                confirm = "";
                type = "";
                altScale = "1";
                scale = "1";
                digits = "1";
                decimals = "0";
                signed = "0";
                break;

            // Decimals "2" and scale "1", with no offset assignment, so the default "-128" is
            // returned.
            case "323234303642/1":
                command = "323234303642";
                expectedResponse = "7E80462406B";
                labelEn = "Oil Ash limit (g)";
                sequence = "limits";
                decimals = "2";
                calc = "nu";
                labelIt = "";
                unit = "";
                altLabelIt = "";
                altLabelEn = "";
                confirm = "";
                type = "";
                altScale = "1";
                scale = "1";
                digits = "1";
                signed = "0";
                break;

            // Scale "100" and offset "0"; expects "7E8056220DA" where "/1" expects "7E8046220DA".
            case "323232304441/6":
                command = "323232304441";
                expectedResponse = "7E8056220DA";
                labelEn = "Service limit (g)";
                scale = "100";
                sequence = "limits";
                calc = "nu";
                labelIt = "";
                unit = "";
                altLabelIt = "";
                altLabelEn = "";
                confirm = "";
                type = "";
                altScale = "1";
                digits = "1";
                decimals = "0";
                signed = "0";
                offset = "0";
                break;

            // Shared first entry of mCommandSequenceLimits_2 and Limits_6; scale "100", decimals
            // "0".
            case "323235383531":
                command = "323235383531";
                expectedResponse = "7E805625851";
                labelEn = "Service limit (g)";
                scale = "100";
                sequence = "limits";
                calc = "nu";
                labelIt = "";
                unit = "";
                altLabelIt = "";
                altLabelEn = "";
                confirm = "";
                type = "";
                altScale = "1";
                digits = "1";
                decimals = "0";
                signed = "0";
                offset = "0";
                break;

            // First entry of mCommandSequenceLimits_5; scale "100", decimals "0".
            case "323231414242":
                command = "323231414242";
                expectedResponse = "7E805621ABB";
                labelEn = "Service limit (g)";
                scale = "100";
                sequence = "limits";
                calc = "nu";
                labelIt = "";
                unit = "";
                altLabelIt = "";
                altLabelEn = "";
                confirm = "";
                type = "";
                altScale = "1";
                digits = "1";
                decimals = "0";
                signed = "0";
                offset = "0";
                break;

            // Same request as "/1" but with scale "100", offset "0" and expected reply
            // "7E80562406B".
            case "323234303642/2":
                command = "323234303642";
                expectedResponse = "7E80562406B";
                labelEn = "Oil Ash limit (g)";
                scale = "100";
                sequence = "limits";
                decimals = "2";
                calc = "nu";
                labelIt = "";
                unit = "";
                altLabelIt = "";
                altLabelEn = "";
                confirm = "";
                type = "";
                altScale = "1";
                digits = "1";
                signed = "0";
                offset = "0";
                break;

            // Last read of mCommandSequenceLimits_0; scale "100", decimals "2".
            case "323231373933":
                command = "323231373933";
                expectedResponse = "7E805621793";
                labelEn = "Oil Ash limit (g)";
                scale = "100";
                sequence = "limits";
                decimals = "2";
                calc = "nu";
                labelIt = "";
                unit = "";
                altLabelIt = "";
                altLabelEn = "";
                confirm = "";
                type = "";
                altScale = "1";
                digits = "1";
                signed = "0";
                offset = "0";
                break;

            // First read of mCommandSequenceLimits_0; the only case labelled as a field limit.
            case "323231314636":
                command = "323231314636";
                expectedResponse = "7E8056211F6";
                labelEn = "Field limit (g)";
                scale = "100";
                sequence = "limits";
                decimals = "2";
                calc = "nu";
                labelIt = "";
                unit = "";
                altLabelIt = "";
                altLabelEn = "";
                confirm = "";
                type = "";
                altScale = "1";
                digits = "1";
                signed = "0";
                offset = "0";
                break;

            // Middle read of mCommandSequenceLimits_0; scale "100", decimals "2".
            case "323231324342":
                command = "323231324342";
                expectedResponse = "7E8056212CB";
                labelEn = "Service limit (g)";
                scale = "100";
                sequence = "limits";
                decimals = "2";
                calc = "nu";
                labelIt = "";
                unit = "";
                altLabelIt = "";
                altLabelEn = "";
                confirm = "";
                type = "";
                altScale = "1";
                digits = "1";
                signed = "0";
                offset = "0";
                break;

            // Same request and reply as "/2" but scale "128".
            case "323234303642/18":
                command = "323234303642";
                expectedResponse = "7E80562406B";
                labelEn = "Oil Ash limit (g)";
                scale = "128";
                sequence = "limits";
                decimals = "2";
                calc = "nu";
                labelIt = "";
                unit = "";
                altLabelIt = "";
                altLabelEn = "";
                confirm = "";
                type = "";
                altScale = "1";
                digits = "1";
                signed = "0";
                offset = "0";
                break;

            // Second entry of mCommandSequenceLimits_5; scale "128", decimals "2".
            case "323231414246":
                command = "323231414246";
                expectedResponse = "7E805621ABF";
                labelEn = "Oil Ash limit (g)";
                scale = "128";
                sequence = "limits";
                decimals = "2";
                calc = "nu";
                labelIt = "";
                unit = "";
                altLabelIt = "";
                altLabelEn = "";
                confirm = "";
                type = "";
                altScale = "1";
                digits = "1";
                signed = "0";
                offset = "0";
                break;

            // Returns "" for modes "strA" and "str2" while sequence stays "limits"; scale and
            // altScale are "1".
            case "NULL1":
                command = "";
                sequence = "limits";
                offset = "";
                expectedResponse = "";
                labelIt = "";
                labelEn = "";
                unit = "";
                digits = "";
                altLabelIt = "";
                altLabelEn = "";
                confirm = "";
                calc = "";
                type = "";
                altScale = "1";
                scale = "1";
                break;

            //################################################################################ Static

            case "323246313837":
            case "323246313930":
            case "323246313931":
            case "323246313937":
            case "323246383032":
            case "30393032":
                // The key is echoed as the send string; the inner switch only picks the expected
                // reply and, for one key, digits.
                command = mCommand;
                // Lists five of the six outer keys; the inner default serves the sixth,
                // "30393032".
                switch (mCommand) {
                    case "323246313837":
                        expectedResponse = "7E8100E62F187";
                        break;
                    case "323246313930":
                        expectedResponse = "7E8101462F190";
                        break;
                    case "323246313931":
                        expectedResponse = "7E8100E62F191";
                        break;
                    case "323246313937":
                        expectedResponse = "7E8101062F197";
                        break;
                    case "323246383032":
                        expectedResponse = "7E8101562F802";
                        // The only key in this group with its own digits; the others keep the
                        // default "3".
                        digits = "4";
                        break;
                    // Reached only by "30393032", which expects "7E810144902".
                    default:
                        expectedResponse = "7E810144902";
                        break;
                }
                // These lines run after the inner switch for all six keys, so every one ends with
                // sequence "static" and emptied display fields.
                sequence = "static";
                offset = "";
                labelIt = "";
                labelEn = "";
                unit = "";
                altLabelIt = "";
                altLabelEn = "";
                confirm = "";
                type = "";
                altScale = "1";
                scale = "1";
                break;

            // Sets no sequence or calc, so modes "str4" and "str5" return "other" and "as"; digits
            // "5".
            case "323246313945":
                command = "323246313945";
                expectedResponse = "7E8101D62F19E";
                digits = "5";
                offset = "";
                labelIt = "";
                labelEn = "";
                unit = "";
                altLabelIt = "";
                altLabelEn = "";
                confirm = "";
                type = "";
                altScale = "1";
                scale = "1";
                break;

            // Same shape as the case above with digits "2" and expected reply "7E8100962F1A2".
            case "323246314132":
                command = "323246314132";
                expectedResponse = "7E8100962F1A2";
                digits = "2";
                offset = "";
                labelIt = "";
                labelEn = "";
                unit = "";
                altLabelIt = "";
                altLabelEn = "";
                confirm = "";
                type = "";
                altScale = "1";
                scale = "1";
                break;

            case "323246313839":
            case "323246314144":
            case "31303033/1":
            case "31303033":
                // Here the inner switch also sets command, because "31303033/1" must lose its
                // suffix; the default branch serves the bare "31303033" and gives the same send
                // string with a different expected reply.
                switch (mCommand) {
                    case "323246313839":
                        command = "323246313839";
                        expectedResponse = "7E80762F189";
                        break;
                    case "323246314144":
                        command = "323246314144";
                        expectedResponse = "7E80762F1AD";
                        break;
                    case "31303033/1":
                        command = "31303033";
                        expectedResponse = "688065003";
                        break;
                    default:
                        command = "31303033";
                        expectedResponse = "7E8065003";
                        break;
                }
                // Applied to all four keys after the inner switch; digits "1" here replaces the
                // default "3".
                sequence = "static";
                offset = "";
                labelIt = "";
                labelEn = "";
                unit = "";
                altLabelIt = "";
                altLabelEn = "";
                confirm = "";
                type = "";
                altScale = "1";
                scale = "1";
                digits = "1";
                break;

            // Like "323246313945", it leaves sequence "other" and calc "as"; digits "1".
            case "323246314133":
                command = "323246314133";
                expectedResponse = "7E80662F1A3";
                offset = "";
                labelIt = "";
                labelEn = "";
                unit = "";
                altLabelIt = "";
                altLabelEn = "";
                confirm = "";
                type = "";
                altScale = "1";
                scale = "1";
                digits = "1";
                break;

            // Clears most text fields but leaves group "0", nullValue "null", and subCommands,
            // decimals and signed empty; scale and altScale become "1".
            default:
                command = "";
                sequence = "";
                offset = "";
                expectedResponse = "";
                labelIt = "";
                labelEn = "";
                unit = "";
                digits = "";
                altLabelIt = "";
                altLabelEn = "";
                confirm = "";
                calc = "";
                type = "";
                altScale = "1";
                scale = "1";
                break;
        }

        // Mode codes are fixed strings compared exactly; any other code, including null-free
        // typos, returns "".
        switch (mMode) {
            case "str0":
                return subCommands;
            case "str1":
                return type;
            case "str2":
                return expectedResponse;
            case "str3":
                return confirm;
            case "str4":
                return sequence;
            case "str5":
                return calc;
            case "str6":
                return labelEn;
            case "str7":
                return labelIt;
            case "str8":
                return scale;
            case "str9":
                return nullValue;
            case "strA":
                return command;
            case "str10":
                return offset;
            case "str11":
                return decimals;
            case "str12":
                return digits;
            case "str13":
                return signed;
            case "str14":
                return unit;
            case "str15":
                return group;
            case "str6m":
                return altLabelEn;
            case "str7m":
                return altLabelIt;
            // Returns "1" for every key without reading any field set above.
            case "str8f":
                return "1";
            case "str8m":
                return altScale;
            default:
                return "";
        }
    }

    //Sequence Manager
    // A sequence without a match falls through to the following ones (at, dp1, dp2, static, limits, dummy).
    public static String getNextCommand(String mCommand, String mRequestSeq, int method, boolean mbSecondFrame, int typeONLYAT) {

        // Walks one table: the first entry equal to mCommand wins and the entry after it is
        // returned. The table comes from mRequestSeq, then method, and for dp1 and dp2 also
        // mbSecondFrame. An unknown sequence name returns "" at once. Callers must stop once
        // "01020304" comes back: matching the last entry of a table would read index length, which
        // Java rejects with ArrayIndexOutOfBoundsException.
        switch (mRequestSeq) {

            case "at":
                // The remap sits inside the loop but only changes mCommand once. Trace: passing
                // "4154535037" turns it into "4154535036", which matches index 10 and returns
                // "01020304".
                for (int i = 0; i < mCommandSequenceAt.length; i++) {
                    if (mCommand.equals("4154535037")) mCommand = "4154535036";
                    if (mCommandSequenceAt[i].equals(mCommand)) {
                        // When typeONLYAT is 0x1D the entry after "41544831" (index 9) becomes
                        // "4154535037" instead of "4154535036"; any other typeONLYAT returns the
                        // stored entry. A miss leaves the loop and continues into dp1.
                        if (typeONLYAT == 0x1D && mCommandSequenceAt[i + 1].equals("4154535036")) return "4154535037";
                        else return mCommandSequenceAt[i + 1];
                    }
                }

            case "dp1":
                // As declared, every Dp1 d table is empty, so this branch returns nothing and
                // control falls into dp2.
                if (mbSecondFrame) {

                    // Methods 0x00 to 0x16 select the table with the same number in decimal, for
                    // example 0x0E selects the tables ending in 14. Each test is a separate if,
                    // but only the one equal to method can run its loop.
                    if (method == 0x00) {
                        for (int i = 0; i < mCommandSequenceDp1_0d.length; i++) {
                            if (mCommandSequenceDp1_0d[i].equals(mCommand)) {
                                return mCommandSequenceDp1_0d[i + 1];
                            }
                        }
                    }

                    if (method == 0x01) {
                        for (int i = 0; i < mCommandSequenceDp1_1d.length; i++) {
                            if (mCommandSequenceDp1_1d[i].equals(mCommand)) {
                                return mCommandSequenceDp1_1d[i + 1];
                            }
                        }
                    }

                    if (method == 0x02) {
                        for (int i = 0; i < mCommandSequenceDp1_2d.length; i++) {
                            if (mCommandSequenceDp1_2d[i].equals(mCommand)) {
                                return mCommandSequenceDp1_2d[i + 1];
                            }
                        }
                    }

                    if (method == 0x03) {
                        for (int i = 0; i < mCommandSequenceDp1_3d.length; i++) {
                            if (mCommandSequenceDp1_3d[i].equals(mCommand)) {
                                return mCommandSequenceDp1_3d[i + 1];
                            }
                        }
                    }

                    if (method == 0x04) {
                        for (int i = 0; i < mCommandSequenceDp1_4d.length; i++) {
                            if (mCommandSequenceDp1_4d[i].equals(mCommand)) {
                                return mCommandSequenceDp1_4d[i + 1];
                            }
                        }
                    }

                    if (method == 0x05) {
                        for (int i = 0; i < mCommandSequenceDp1_5d.length; i++) {
                            if (mCommandSequenceDp1_5d[i].equals(mCommand)) {
                                return mCommandSequenceDp1_5d[i + 1];
                            }
                        }
                    }

                    if (method == 0x06) {
                        for (int i = 0; i < mCommandSequenceDp1_6d.length; i++) {
                            if (mCommandSequenceDp1_6d[i].equals(mCommand)) {
                                return mCommandSequenceDp1_6d[i + 1];
                            }
                        }
                    }

                    if (method == 0x07) {
                        for (int i = 0; i < mCommandSequenceDp1_7d.length; i++) {
                            if (mCommandSequenceDp1_7d[i].equals(mCommand)) {
                                return mCommandSequenceDp1_7d[i + 1];
                            }
                        }
                    }

                    if (method == 0x08) {
                        for (int i = 0; i < mCommandSequenceDp1_8d.length; i++) {
                            if (mCommandSequenceDp1_8d[i].equals(mCommand)) {
                                return mCommandSequenceDp1_8d[i + 1];
                            }
                        }
                    }

                    if (method == 0x09) {
                        for (int i = 0; i < mCommandSequenceDp1_9d.length; i++) {
                            if (mCommandSequenceDp1_9d[i].equals(mCommand)) {
                                return mCommandSequenceDp1_9d[i + 1];
                            }
                        }
                    }

                    if (method == 0x0A) {
                        for (int i = 0; i < mCommandSequenceDp1_10d.length; i++) {
                            if (mCommandSequenceDp1_10d[i].equals(mCommand)) {
                                return mCommandSequenceDp1_10d[i + 1];
                            }
                        }
                    }

                    if (method == 0x0B) {
                        for (int i = 0; i < mCommandSequenceDp1_11d.length; i++) {
                            if (mCommandSequenceDp1_11d[i].equals(mCommand)) {
                                return mCommandSequenceDp1_11d[i + 1];
                            }
                        }
                    }

                    if (method == 0x0C) {
                        for (int i = 0; i < mCommandSequenceDp1_12d.length; i++) {
                            if (mCommandSequenceDp1_12d[i].equals(mCommand)) {
                                return mCommandSequenceDp1_12d[i + 1];
                            }
                        }
                    }

                    if (method == 0x0D) {
                        for (int i = 0; i < mCommandSequenceDp1_13d.length; i++) {
                            if (mCommandSequenceDp1_13d[i].equals(mCommand)) {
                                return mCommandSequenceDp1_13d[i + 1];
                            }
                        }
                    }

                    if (method == 0x0E) {
                        for (int i = 0; i < mCommandSequenceDp1_14d.length; i++) {
                            if (mCommandSequenceDp1_14d[i].equals(mCommand)) {
                                return mCommandSequenceDp1_14d[i + 1];
                            }
                        }
                    }

                    if (method == 0x0F) {
                        for (int i = 0; i < mCommandSequenceDp1_15d.length; i++) {
                            if (mCommandSequenceDp1_15d[i].equals(mCommand)) {
                                return mCommandSequenceDp1_15d[i + 1];
                            }
                        }
                    }

                    if (method == 0x10) {
                        for (int i = 0; i < mCommandSequenceDp1_16d.length; i++) {
                            if (mCommandSequenceDp1_16d[i].equals(mCommand)) {
                                return mCommandSequenceDp1_16d[i + 1];
                            }
                        }
                    }

                    if (method == 0x11) {
                        for (int i = 0; i < mCommandSequenceDp1_17d.length; i++) {
                            if (mCommandSequenceDp1_17d[i].equals(mCommand)) {
                                return mCommandSequenceDp1_17d[i + 1];
                            }
                        }
                    }

                    if (method == 0x12) {
                        for (int i = 0; i < mCommandSequenceDp1_18d.length; i++) {
                            if (mCommandSequenceDp1_18d[i].equals(mCommand)) {
                                return mCommandSequenceDp1_18d[i + 1];
                            }
                        }
                    }

                    if (method == 0x13) {
                        for (int i = 0; i < mCommandSequenceDp1_19d.length; i++) {
                            if (mCommandSequenceDp1_19d[i].equals(mCommand)) {
                                return mCommandSequenceDp1_19d[i + 1];
                            }
                        }
                    }

                    if (method == 0x14) {
                        for (int i = 0; i < mCommandSequenceDp1_20d.length; i++) {
                            if (mCommandSequenceDp1_20d[i].equals(mCommand)) {
                                return mCommandSequenceDp1_20d[i + 1];
                            }
                        }
                    }

                    if (method == 0x15) {
                        for (int i = 0; i < mCommandSequenceDp1_21d.length; i++) {
                            if (mCommandSequenceDp1_21d[i].equals(mCommand)) {
                                return mCommandSequenceDp1_21d[i + 1];
                            }
                        }
                    }

                    if (method == 0x16) {
                        for (int i = 0; i < mCommandSequenceDp1_22d.length; i++) {
                            if (mCommandSequenceDp1_22d[i].equals(mCommand)) {
                                return mCommandSequenceDp1_22d[i + 1];
                            }
                        }
                    }

                    // 0x5F to 0x62 are 95 to 98 in decimal, matching the table names.
                    if (method == 0x5F) {
                        for (int i = 0; i < mCommandSequenceDp1_95d.length; i++) {
                            if (mCommandSequenceDp1_95d[i].equals(mCommand)) {
                                return mCommandSequenceDp1_95d[i + 1];
                            }
                        }
                    }

                    if (method == 0x60) {
                        for (int i = 0; i < mCommandSequenceDp1_96d.length; i++) {
                            if (mCommandSequenceDp1_96d[i].equals(mCommand)) {
                                return mCommandSequenceDp1_96d[i + 1];
                            }
                        }
                    }

                    if (method == 0x61) {
                        for (int i = 0; i < mCommandSequenceDp1_97d.length; i++) {
                            if (mCommandSequenceDp1_97d[i].equals(mCommand)) {
                                return mCommandSequenceDp1_97d[i + 1];
                            }
                        }
                    }

                    if (method == 0x62) {
                        for (int i = 0; i < mCommandSequenceDp1_98d.length; i++) {
                            if (mCommandSequenceDp1_98d[i].equals(mCommand)) {
                                return mCommandSequenceDp1_98d[i + 1];
                            }
                        }
                    }

                } else {

                    // First-frame tables. A method with no table here, such as 0x17, and a key
                    // absent from the chosen table both leave the dp1 case and fall into dp2.
                    if (method == 0x00) {
                        for (int i = 0; i < mCommandSequenceDp1_0.length; i++) {
                            if (mCommandSequenceDp1_0[i].equals(mCommand)) {
                                return mCommandSequenceDp1_0[i + 1];
                            }
                        }
                    }

                    if (method == 0x01) {
                        for (int i = 0; i < mCommandSequenceDp1_1.length; i++) {
                            if (mCommandSequenceDp1_1[i].equals(mCommand)) {
                                return mCommandSequenceDp1_1[i + 1];
                            }
                        }
                    }

                    if (method == 0x02) {
                        for (int i = 0; i < mCommandSequenceDp1_2.length; i++) {
                            if (mCommandSequenceDp1_2[i].equals(mCommand)) {
                                return mCommandSequenceDp1_2[i + 1];
                            }
                        }
                    }

                    if (method == 0x03) {
                        for (int i = 0; i < mCommandSequenceDp1_3.length; i++) {
                            if (mCommandSequenceDp1_3[i].equals(mCommand)) {
                                return mCommandSequenceDp1_3[i + 1];
                            }
                        }
                    }

                    if (method == 0x04) {
                        for (int i = 0; i < mCommandSequenceDp1_4.length; i++) {
                            if (mCommandSequenceDp1_4[i].equals(mCommand)) {
                                return mCommandSequenceDp1_4[i + 1];
                            }
                        }
                    }

                    if (method == 0x05) {
                        for (int i = 0; i < mCommandSequenceDp1_5.length; i++) {
                            if (mCommandSequenceDp1_5[i].equals(mCommand)) {
                                return mCommandSequenceDp1_5[i + 1];
                            }
                        }
                    }

                    if (method == 0x06) {
                        for (int i = 0; i < mCommandSequenceDp1_6.length; i++) {
                            if (mCommandSequenceDp1_6[i].equals(mCommand)) {
                                return mCommandSequenceDp1_6[i + 1];
                            }
                        }
                    }

                    if (method == 0x07) {
                        for (int i = 0; i < mCommandSequenceDp1_7.length; i++) {
                            if (mCommandSequenceDp1_7[i].equals(mCommand)) {
                                return mCommandSequenceDp1_7[i + 1];
                            }
                        }
                    }

                    if (method == 0x08) {
                        for (int i = 0; i < mCommandSequenceDp1_8.length; i++) {
                            if (mCommandSequenceDp1_8[i].equals(mCommand)) {
                                return mCommandSequenceDp1_8[i + 1];
                            }
                        }
                    }

                    if (method == 0x09) {
                        for (int i = 0; i < mCommandSequenceDp1_9.length; i++) {
                            if (mCommandSequenceDp1_9[i].equals(mCommand)) {
                                return mCommandSequenceDp1_9[i + 1];
                            }
                        }
                    }

                    if (method == 0x0A) {
                        for (int i = 0; i < mCommandSequenceDp1_10.length; i++) {
                            if (mCommandSequenceDp1_10[i].equals(mCommand)) {
                                return mCommandSequenceDp1_10[i + 1];
                            }
                        }
                    }

                    if (method == 0x0B) {
                        for (int i = 0; i < mCommandSequenceDp1_11.length; i++) {
                            if (mCommandSequenceDp1_11[i].equals(mCommand)) {
                                return mCommandSequenceDp1_11[i + 1];
                            }
                        }
                    }

                    if (method == 0x0C) {
                        for (int i = 0; i < mCommandSequenceDp1_12.length; i++) {
                            if (mCommandSequenceDp1_12[i].equals(mCommand)) {
                                return mCommandSequenceDp1_12[i + 1];
                            }
                        }
                    }

                    if (method == 0x0D) {
                        for (int i = 0; i < mCommandSequenceDp1_13.length; i++) {
                            if (mCommandSequenceDp1_13[i].equals(mCommand)) {
                                return mCommandSequenceDp1_13[i + 1];
                            }
                        }
                    }

                    if (method == 0x0E) {
                        for (int i = 0; i < mCommandSequenceDp1_14.length; i++) {
                            if (mCommandSequenceDp1_14[i].equals(mCommand)) {
                                return mCommandSequenceDp1_14[i + 1];
                            }
                        }
                    }

                    if (method == 0x0F) {
                        for (int i = 0; i < mCommandSequenceDp1_15.length; i++) {
                            if (mCommandSequenceDp1_15[i].equals(mCommand)) {
                                return mCommandSequenceDp1_15[i + 1];
                            }
                        }
                    }

                    if (method == 0x10) {
                        for (int i = 0; i < mCommandSequenceDp1_16.length; i++) {
                            if (mCommandSequenceDp1_16[i].equals(mCommand)) {
                                return mCommandSequenceDp1_16[i + 1];
                            }
                        }
                    }

                    if (method == 0x11) {
                        for (int i = 0; i < mCommandSequenceDp1_17.length; i++) {
                            if (mCommandSequenceDp1_17[i].equals(mCommand)) {
                                return mCommandSequenceDp1_17[i + 1];
                            }
                        }
                    }

                    if (method == 0x12) {
                        for (int i = 0; i < mCommandSequenceDp1_18.length; i++) {
                            if (mCommandSequenceDp1_18[i].equals(mCommand)) {
                                return mCommandSequenceDp1_18[i + 1];
                            }
                        }
                    }

                    if (method == 0x13) {
                        for (int i = 0; i < mCommandSequenceDp1_19.length; i++) {
                            if (mCommandSequenceDp1_19[i].equals(mCommand)) {
                                return mCommandSequenceDp1_19[i + 1];
                            }
                        }
                    }

                    if (method == 0x14) {
                        for (int i = 0; i < mCommandSequenceDp1_20.length; i++) {
                            if (mCommandSequenceDp1_20[i].equals(mCommand)) {
                                return mCommandSequenceDp1_20[i + 1];
                            }
                        }
                    }

                    if (method == 0x15) {
                        for (int i = 0; i < mCommandSequenceDp1_21.length; i++) {
                            if (mCommandSequenceDp1_21[i].equals(mCommand)) {
                                return mCommandSequenceDp1_21[i + 1];
                            }
                        }
                    }

                    if (method == 0x16) {
                        for (int i = 0; i < mCommandSequenceDp1_22.length; i++) {
                            if (mCommandSequenceDp1_22[i].equals(mCommand)) {
                                return mCommandSequenceDp1_22[i + 1];
                            }
                        }
                    }

                    if (method == 0x5F) {
                        for (int i = 0; i < mCommandSequenceDp1_95.length; i++) {
                            if (mCommandSequenceDp1_95[i].equals(mCommand)) {
                                return mCommandSequenceDp1_95[i + 1];
                            }
                        }
                    }

                    if (method == 0x60) {
                        for (int i = 0; i < mCommandSequenceDp1_96.length; i++) {
                            if (mCommandSequenceDp1_96[i].equals(mCommand)) {
                                return mCommandSequenceDp1_96[i + 1];
                            }
                        }
                    }

                    if (method == 0x61) {
                        for (int i = 0; i < mCommandSequenceDp1_97.length; i++) {
                            if (mCommandSequenceDp1_97[i].equals(mCommand)) {
                                return mCommandSequenceDp1_97[i + 1];
                            }
                        }
                    }

                    if (method == 0x62) {
                        for (int i = 0; i < mCommandSequenceDp1_98.length; i++) {
                            if (mCommandSequenceDp1_98[i].equals(mCommand)) {
                                return mCommandSequenceDp1_98[i + 1];
                            }
                        }
                    }

                }

            // Every Dp2 table is empty as declared, so neither frame branch returns, and the
            // static branch runs next.
            case "dp2":
                if (mbSecondFrame) {

                    if (method == 0x00) {
                        for (int i = 0; i < mCommandSequenceDp2_0d.length; i++) {
                            if (mCommandSequenceDp2_0d[i].equals(mCommand)) {
                                return mCommandSequenceDp2_0d[i + 1];
                            }
                        }
                    }

                    if (method == 0x01) {
                        for (int i = 0; i < mCommandSequenceDp2_1d.length; i++) {
                            if (mCommandSequenceDp2_1d[i].equals(mCommand)) {
                                return mCommandSequenceDp2_1d[i + 1];
                            }
                        }
                    }

                    if (method == 0x02) {
                        for (int i = 0; i < mCommandSequenceDp2_2d.length; i++) {
                            if (mCommandSequenceDp2_2d[i].equals(mCommand)) {
                                return mCommandSequenceDp2_2d[i + 1];
                            }
                        }
                    }

                    if (method == 0x03) {
                        for (int i = 0; i < mCommandSequenceDp2_3d.length; i++) {
                            if (mCommandSequenceDp2_3d[i].equals(mCommand)) {
                                return mCommandSequenceDp2_3d[i + 1];
                            }
                        }
                    }

                    if (method == 0x04) {
                        for (int i = 0; i < mCommandSequenceDp2_4d.length; i++) {
                            if (mCommandSequenceDp2_4d[i].equals(mCommand)) {
                                return mCommandSequenceDp2_4d[i + 1];
                            }
                        }
                    }

                    if (method == 0x05) {
                        for (int i = 0; i < mCommandSequenceDp2_5d.length; i++) {
                            if (mCommandSequenceDp2_5d[i].equals(mCommand)) {
                                return mCommandSequenceDp2_5d[i + 1];
                            }
                        }
                    }

                    if (method == 0x06) {
                        for (int i = 0; i < mCommandSequenceDp2_6d.length; i++) {
                            if (mCommandSequenceDp2_6d[i].equals(mCommand)) {
                                return mCommandSequenceDp2_6d[i + 1];
                            }
                        }
                    }

                    if (method == 0x07) {
                        for (int i = 0; i < mCommandSequenceDp2_7d.length; i++) {
                            if (mCommandSequenceDp2_7d[i].equals(mCommand)) {
                                return mCommandSequenceDp2_7d[i + 1];
                            }
                        }
                    }

                    if (method == 0x08) {
                        for (int i = 0; i < mCommandSequenceDp2_8d.length; i++) {
                            if (mCommandSequenceDp2_8d[i].equals(mCommand)) {
                                return mCommandSequenceDp2_8d[i + 1];
                            }
                        }
                    }

                    if (method == 0x09) {
                        for (int i = 0; i < mCommandSequenceDp2_9d.length; i++) {
                            if (mCommandSequenceDp2_9d[i].equals(mCommand)) {
                                return mCommandSequenceDp2_9d[i + 1];
                            }
                        }
                    }

                    if (method == 0x0A) {
                        for (int i = 0; i < mCommandSequenceDp2_10d.length; i++) {
                            if (mCommandSequenceDp2_10d[i].equals(mCommand)) {
                                return mCommandSequenceDp2_10d[i + 1];
                            }
                        }
                    }

                    if (method == 0x0B) {
                        for (int i = 0; i < mCommandSequenceDp2_11d.length; i++) {
                            if (mCommandSequenceDp2_11d[i].equals(mCommand)) {
                                return mCommandSequenceDp2_11d[i + 1];
                            }
                        }
                    }

                    if (method == 0x0C) {
                        for (int i = 0; i < mCommandSequenceDp2_12d.length; i++) {
                            if (mCommandSequenceDp2_12d[i].equals(mCommand)) {
                                return mCommandSequenceDp2_12d[i + 1];
                            }
                        }
                    }

                    if (method == 0x0D) {
                        for (int i = 0; i < mCommandSequenceDp2_13d.length; i++) {
                            if (mCommandSequenceDp2_13d[i].equals(mCommand)) {
                                return mCommandSequenceDp2_13d[i + 1];
                            }
                        }
                    }

                    if (method == 0x0E) {
                        for (int i = 0; i < mCommandSequenceDp2_14d.length; i++) {
                            if (mCommandSequenceDp2_14d[i].equals(mCommand)) {
                                return mCommandSequenceDp2_14d[i + 1];
                            }
                        }
                    }

                    if (method == 0x0F) {
                        for (int i = 0; i < mCommandSequenceDp2_15d.length; i++) {
                            if (mCommandSequenceDp2_15d[i].equals(mCommand)) {
                                return mCommandSequenceDp2_15d[i + 1];
                            }
                        }
                    }

                    if (method == 0x10) {
                        for (int i = 0; i < mCommandSequenceDp2_16d.length; i++) {
                            if (mCommandSequenceDp2_16d[i].equals(mCommand)) {
                                return mCommandSequenceDp2_16d[i + 1];
                            }
                        }
                    }

                    if (method == 0x11) {
                        for (int i = 0; i < mCommandSequenceDp2_17d.length; i++) {
                            if (mCommandSequenceDp2_17d[i].equals(mCommand)) {
                                return mCommandSequenceDp2_17d[i + 1];
                            }
                        }
                    }

                    if (method == 0x12) {
                        for (int i = 0; i < mCommandSequenceDp2_18d.length; i++) {
                            if (mCommandSequenceDp2_18d[i].equals(mCommand)) {
                                return mCommandSequenceDp2_18d[i + 1];
                            }
                        }
                    }

                    if (method == 0x13) {
                        for (int i = 0; i < mCommandSequenceDp2_19d.length; i++) {
                            if (mCommandSequenceDp2_19d[i].equals(mCommand)) {
                                return mCommandSequenceDp2_19d[i + 1];
                            }
                        }
                    }

                    if (method == 0x14) {
                        for (int i = 0; i < mCommandSequenceDp2_20d.length; i++) {
                            if (mCommandSequenceDp2_20d[i].equals(mCommand)) {
                                return mCommandSequenceDp2_20d[i + 1];
                            }
                        }
                    }

                    if (method == 0x15) {
                        for (int i = 0; i < mCommandSequenceDp2_21d.length; i++) {
                            if (mCommandSequenceDp2_21d[i].equals(mCommand)) {
                                return mCommandSequenceDp2_21d[i + 1];
                            }
                        }
                    }

                    if (method == 0x16) {
                        for (int i = 0; i < mCommandSequenceDp2_22d.length; i++) {
                            if (mCommandSequenceDp2_22d[i].equals(mCommand)) {
                                return mCommandSequenceDp2_22d[i + 1];
                            }
                        }
                    }

                    if (method == 0x5F) {
                        for (int i = 0; i < mCommandSequenceDp2_95d.length; i++) {
                            if (mCommandSequenceDp2_95d[i].equals(mCommand)) {
                                return mCommandSequenceDp2_95d[i + 1];
                            }
                        }
                    }

                    if (method == 0x60) {
                        for (int i = 0; i < mCommandSequenceDp2_96d.length; i++) {
                            if (mCommandSequenceDp2_96d[i].equals(mCommand)) {
                                return mCommandSequenceDp2_96d[i + 1];
                            }
                        }
                    }

                    if (method == 0x61) {
                        for (int i = 0; i < mCommandSequenceDp2_97d.length; i++) {
                            if (mCommandSequenceDp2_97d[i].equals(mCommand)) {
                                return mCommandSequenceDp2_97d[i + 1];
                            }
                        }
                    }

                    if (method == 0x62) {
                        for (int i = 0; i < mCommandSequenceDp2_98d.length; i++) {
                            if (mCommandSequenceDp2_98d[i].equals(mCommand)) {
                                return mCommandSequenceDp2_98d[i + 1];
                            }
                        }
                    }

                } else {

                    // Same method-to-table mapping as the dp1 first-frame branch.
                    if (method == 0x00) {
                        for (int i = 0; i < mCommandSequenceDp2_0.length; i++) {
                            if (mCommandSequenceDp2_0[i].equals(mCommand)) {
                                return mCommandSequenceDp2_0[i + 1];
                            }
                        }
                    }

                    if (method == 0x01) {
                        for (int i = 0; i < mCommandSequenceDp2_1.length; i++) {
                            if (mCommandSequenceDp2_1[i].equals(mCommand)) {
                                return mCommandSequenceDp2_1[i + 1];
                            }
                        }
                    }

                    if (method == 0x02) {
                        for (int i = 0; i < mCommandSequenceDp2_2.length; i++) {
                            if (mCommandSequenceDp2_2[i].equals(mCommand)) {
                                return mCommandSequenceDp2_2[i + 1];
                            }
                        }
                    }

                    if (method == 0x03) {
                        for (int i = 0; i < mCommandSequenceDp2_3.length; i++) {
                            if (mCommandSequenceDp2_3[i].equals(mCommand)) {
                                return mCommandSequenceDp2_3[i + 1];
                            }
                        }
                    }

                    if (method == 0x04) {
                        for (int i = 0; i < mCommandSequenceDp2_4.length; i++) {
                            if (mCommandSequenceDp2_4[i].equals(mCommand)) {
                                return mCommandSequenceDp2_4[i + 1];
                            }
                        }
                    }

                    if (method == 0x05) {
                        for (int i = 0; i < mCommandSequenceDp2_5.length; i++) {
                            if (mCommandSequenceDp2_5[i].equals(mCommand)) {
                                return mCommandSequenceDp2_5[i + 1];
                            }
                        }
                    }

                    if (method == 0x06) {
                        for (int i = 0; i < mCommandSequenceDp2_6.length; i++) {
                            if (mCommandSequenceDp2_6[i].equals(mCommand)) {
                                return mCommandSequenceDp2_6[i + 1];
                            }
                        }
                    }

                    if (method == 0x07) {
                        for (int i = 0; i < mCommandSequenceDp2_7.length; i++) {
                            if (mCommandSequenceDp2_7[i].equals(mCommand)) {
                                return mCommandSequenceDp2_7[i + 1];
                            }
                        }
                    }

                    if (method == 0x08) {
                        for (int i = 0; i < mCommandSequenceDp2_8.length; i++) {
                            if (mCommandSequenceDp2_8[i].equals(mCommand)) {
                                return mCommandSequenceDp2_8[i + 1];
                            }
                        }
                    }

                    if (method == 0x09) {
                        for (int i = 0; i < mCommandSequenceDp2_9.length; i++) {
                            if (mCommandSequenceDp2_9[i].equals(mCommand)) {
                                return mCommandSequenceDp2_9[i + 1];
                            }
                        }
                    }

                    if (method == 0x0A) {
                        for (int i = 0; i < mCommandSequenceDp2_10.length; i++) {
                            if (mCommandSequenceDp2_10[i].equals(mCommand)) {
                                return mCommandSequenceDp2_10[i + 1];
                            }
                        }
                    }

                    if (method == 0x0B) {
                        for (int i = 0; i < mCommandSequenceDp2_11.length; i++) {
                            if (mCommandSequenceDp2_11[i].equals(mCommand)) {
                                return mCommandSequenceDp2_11[i + 1];
                            }
                        }
                    }

                    if (method == 0x0C) {
                        for (int i = 0; i < mCommandSequenceDp2_12.length; i++) {
                            if (mCommandSequenceDp2_12[i].equals(mCommand)) {
                                return mCommandSequenceDp2_12[i + 1];
                            }
                        }
                    }

                    if (method == 0x0D) {
                        for (int i = 0; i < mCommandSequenceDp2_13.length; i++) {
                            if (mCommandSequenceDp2_13[i].equals(mCommand)) {
                                return mCommandSequenceDp2_13[i + 1];
                            }
                        }
                    }

                    if (method == 0x0E) {
                        for (int i = 0; i < mCommandSequenceDp2_14.length; i++) {
                            if (mCommandSequenceDp2_14[i].equals(mCommand)) {
                                return mCommandSequenceDp2_14[i + 1];
                            }
                        }
                    }

                    if (method == 0x0F) {
                        for (int i = 0; i < mCommandSequenceDp2_15.length; i++) {
                            if (mCommandSequenceDp2_15[i].equals(mCommand)) {
                                return mCommandSequenceDp2_15[i + 1];
                            }
                        }
                    }

                    if (method == 0x10) {
                        for (int i = 0; i < mCommandSequenceDp2_16.length; i++) {
                            if (mCommandSequenceDp2_16[i].equals(mCommand)) {
                                return mCommandSequenceDp2_16[i + 1];
                            }
                        }
                    }

                    if (method == 0x11) {
                        for (int i = 0; i < mCommandSequenceDp2_17.length; i++) {
                            if (mCommandSequenceDp2_17[i].equals(mCommand)) {
                                return mCommandSequenceDp2_17[i + 1];
                            }
                        }
                    }

                    if (method == 0x12) {
                        for (int i = 0; i < mCommandSequenceDp2_18.length; i++) {
                            if (mCommandSequenceDp2_18[i].equals(mCommand)) {
                                return mCommandSequenceDp2_18[i + 1];
                            }
                        }
                    }

                    if (method == 0x13) {
                        for (int i = 0; i < mCommandSequenceDp2_19.length; i++) {
                            if (mCommandSequenceDp2_19[i].equals(mCommand)) {
                                return mCommandSequenceDp2_19[i + 1];
                            }
                        }
                    }

                    if (method == 0x14) {
                        for (int i = 0; i < mCommandSequenceDp2_20.length; i++) {
                            if (mCommandSequenceDp2_20[i].equals(mCommand)) {
                                return mCommandSequenceDp2_20[i + 1];
                            }
                        }
                    }

                    if (method == 0x15) {
                        for (int i = 0; i < mCommandSequenceDp2_21.length; i++) {
                            if (mCommandSequenceDp2_21[i].equals(mCommand)) {
                                return mCommandSequenceDp2_21[i + 1];
                            }
                        }
                    }

                    if (method == 0x16) {
                        for (int i = 0; i < mCommandSequenceDp2_22.length; i++) {
                            if (mCommandSequenceDp2_22[i].equals(mCommand)) {
                                return mCommandSequenceDp2_22[i + 1];
                            }
                        }
                    }

                    if (method == 0x5F) {
                        for (int i = 0; i < mCommandSequenceDp2_95.length; i++) {
                            if (mCommandSequenceDp2_95[i].equals(mCommand)) {
                                return mCommandSequenceDp2_95[i + 1];
                            }
                        }
                    }

                    if (method == 0x60) {
                        for (int i = 0; i < mCommandSequenceDp2_96.length; i++) {
                            if (mCommandSequenceDp2_96[i].equals(mCommand)) {
                                return mCommandSequenceDp2_96[i + 1];
                            }
                        }
                    }

                    if (method == 0x61) {
                        for (int i = 0; i < mCommandSequenceDp2_97.length; i++) {
                            if (mCommandSequenceDp2_97[i].equals(mCommand)) {
                                return mCommandSequenceDp2_97[i + 1];
                            }
                        }
                    }

                    if (method == 0x62) {
                        for (int i = 0; i < mCommandSequenceDp2_98.length; i++) {
                            if (mCommandSequenceDp2_98[i].equals(mCommand)) {
                                return mCommandSequenceDp2_98[i + 1];
                            }
                        }
                    }

                }

            // Method 0x5F uses Static_2, 0x60 uses Static_1, and every other method Static_0; a
            // miss falls into limits.
            case "static":
                if (method == 0x5F) {
                    for (int i = 0; i < mCommandSequenceStatic_2.length; i++) {
                        if (mCommandSequenceStatic_2[i].equals(mCommand)) {
                            return mCommandSequenceStatic_2[i + 1];
                        }
                    }
                } else if (method == 0x60) {
                    for (int i = 0; i < mCommandSequenceStatic_1.length; i++) {
                        if (mCommandSequenceStatic_1[i].equals(mCommand)) {
                            return mCommandSequenceStatic_1[i + 1];
                        }
                    }
                } else {
                    for (int i = 0; i < mCommandSequenceStatic_0.length; i++) {
                        if (mCommandSequenceStatic_0[i].equals(mCommand)) {
                            return mCommandSequenceStatic_0[i + 1];
                        }
                    }
                }

            // The limits tables are shared: Limits_0 for 0x00, 0x02 to 0x04, 0x07, 0x09, 0x0B,
            // 0x0C and 0x11; Limits_2 for 0x05, 0x0D, 0x0F and 0x13 to 0x16; Limits_3 for 0x06 and
            // 0x08; Limits_4 for 0x0A, 0x10, 0x5F, 0x60 and 0x62; Limits_6 for 0x12 and 0x61. A
            // method outside this chain falls straight into dummy.
            case "limits":
                if (method == 0x00) {
                    for (int i = 0; i < mCommandSequenceLimits_0.length; i++) {
                        if (mCommandSequenceLimits_0[i].equals(mCommand)) {
                            return mCommandSequenceLimits_0[i + 1];
                        }
                    }
                } else if (method == 0x01) {
                    for (int i = 0; i < mCommandSequenceLimits_1.length; i++) {
                        if (mCommandSequenceLimits_1[i].equals(mCommand)) {
                            return mCommandSequenceLimits_1[i + 1];
                        }
                    }
                } else if (method == 0x02) {
                    for (int i = 0; i < mCommandSequenceLimits_0.length; i++) {
                        if (mCommandSequenceLimits_0[i].equals(mCommand)) {
                            return mCommandSequenceLimits_0[i + 1];
                        }
                    }
                } else if (method == 0x03) {
                    for (int i = 0; i < mCommandSequenceLimits_0.length; i++) {
                        if (mCommandSequenceLimits_0[i].equals(mCommand)) {
                            return mCommandSequenceLimits_0[i + 1];
                        }
                    }
                } else if (method == 0x04) {
                    for (int i = 0; i < mCommandSequenceLimits_0.length; i++) {
                        if (mCommandSequenceLimits_0[i].equals(mCommand)) {
                            return mCommandSequenceLimits_0[i + 1];
                        }
                    }
                } else if (method == 0x05) {
                    for (int i = 0; i < mCommandSequenceLimits_2.length; i++) {
                        if (mCommandSequenceLimits_2[i].equals(mCommand)) {
                            return mCommandSequenceLimits_2[i + 1];
                        }
                    }
                } else if (method == 0x06) {
                    for (int i = 0; i < mCommandSequenceLimits_3.length; i++) {
                        if (mCommandSequenceLimits_3[i].equals(mCommand)) {
                            return mCommandSequenceLimits_3[i + 1];
                        }
                    }
                } else if (method == 0x07) {
                    for (int i = 0; i < mCommandSequenceLimits_0.length; i++) {
                        if (mCommandSequenceLimits_0[i].equals(mCommand)) {
                            return mCommandSequenceLimits_0[i + 1];
                        }
                    }
                } else if (method == 0x08) {
                    for (int i = 0; i < mCommandSequenceLimits_3.length; i++) {
                        if (mCommandSequenceLimits_3[i].equals(mCommand)) {
                            return mCommandSequenceLimits_3[i + 1];
                        }
                    }
                } else if (method == 0x09) {
                    for (int i = 0; i < mCommandSequenceLimits_0.length; i++) {
                        if (mCommandSequenceLimits_0[i].equals(mCommand)) {
                            return mCommandSequenceLimits_0[i + 1];
                        }
                    }
                } else if (method == 0x0A) {
                    for (int i = 0; i < mCommandSequenceLimits_4.length; i++) {
                        if (mCommandSequenceLimits_4[i].equals(mCommand)) {
                            return mCommandSequenceLimits_4[i + 1];
                        }
                    }
                } else if (method == 0x0B) {
                    for (int i = 0; i < mCommandSequenceLimits_0.length; i++) {
                        if (mCommandSequenceLimits_0[i].equals(mCommand)) {
                            return mCommandSequenceLimits_0[i + 1];
                        }
                    }
                } else if (method == 0x0C) {
                    for (int i = 0; i < mCommandSequenceLimits_0.length; i++) {
                        if (mCommandSequenceLimits_0[i].equals(mCommand)) {
                            return mCommandSequenceLimits_0[i + 1];
                        }
                    }
                } else if (method == 0x0D) {
                    for (int i = 0; i < mCommandSequenceLimits_2.length; i++) {
                        if (mCommandSequenceLimits_2[i].equals(mCommand)) {
                            return mCommandSequenceLimits_2[i + 1];
                        }
                    }
                } else if (method == 0x0E) {
                    for (int i = 0; i < mCommandSequenceLimits_5.length; i++) {
                        if (mCommandSequenceLimits_5[i].equals(mCommand)) {
                            return mCommandSequenceLimits_5[i + 1];
                        }
                    }
                } else if (method == 0x0F) {
                    for (int i = 0; i < mCommandSequenceLimits_2.length; i++) {
                        if (mCommandSequenceLimits_2[i].equals(mCommand)) {
                            return mCommandSequenceLimits_2[i + 1];
                        }
                    }
                } else if (method == 0x10) {
                    for (int i = 0; i < mCommandSequenceLimits_4.length; i++) {
                        if (mCommandSequenceLimits_4[i].equals(mCommand)) {
                            return mCommandSequenceLimits_4[i + 1];
                        }
                    }
                } else if (method == 0x11) {
                    for (int i = 0; i < mCommandSequenceLimits_0.length; i++) {
                        if (mCommandSequenceLimits_0[i].equals(mCommand)) {
                            return mCommandSequenceLimits_0[i + 1];
                        }
                    }
                } else if (method == 0x12) {
                    for (int i = 0; i < mCommandSequenceLimits_6.length; i++) {
                        if (mCommandSequenceLimits_6[i].equals(mCommand)) {
                            return mCommandSequenceLimits_6[i + 1];
                        }
                    }
                } else if (method == 0x13) {
                    for (int i = 0; i < mCommandSequenceLimits_2.length; i++) {
                        if (mCommandSequenceLimits_2[i].equals(mCommand)) {
                            return mCommandSequenceLimits_2[i + 1];
                        }
                    }
                } else if (method == 0x14) {
                    for (int i = 0; i < mCommandSequenceLimits_2.length; i++) {
                        if (mCommandSequenceLimits_2[i].equals(mCommand)) {
                            return mCommandSequenceLimits_2[i + 1];
                        }
                    }
                } else if (method == 0x15) {
                    for (int i = 0; i < mCommandSequenceLimits_2.length; i++) {
                        if (mCommandSequenceLimits_2[i].equals(mCommand)) {
                            return mCommandSequenceLimits_2[i + 1];
                        }
                    }
                } else if (method == 0x16) {
                    for (int i = 0; i < mCommandSequenceLimits_2.length; i++) {
                        if (mCommandSequenceLimits_2[i].equals(mCommand)) {
                            return mCommandSequenceLimits_2[i + 1];
                        }
                    }
                } else if (method == 0x5F) {
                    for (int i = 0; i < mCommandSequenceLimits_4.length; i++) {
                        if (mCommandSequenceLimits_4[i].equals(mCommand)) {
                            return mCommandSequenceLimits_4[i + 1];
                        }
                    }
                } else if (method == 0x60) {
                    for (int i = 0; i < mCommandSequenceLimits_4.length; i++) {
                        if (mCommandSequenceLimits_4[i].equals(mCommand)) {
                            return mCommandSequenceLimits_4[i + 1];
                        }
                    }
                } else if (method == 0x61) {
                    for (int i = 0; i < mCommandSequenceLimits_6.length; i++) {
                        if (mCommandSequenceLimits_6[i].equals(mCommand)) {
                            return mCommandSequenceLimits_6[i + 1];
                        }
                    }
                } else if (method == 0x62) {
                    for (int i = 0; i < mCommandSequenceLimits_4.length; i++) {
                        if (mCommandSequenceLimits_4[i].equals(mCommand)) {
                            return mCommandSequenceLimits_4[i + 1];
                        }
                    }
                }

            // Last stop for every sequence that falls through: method 0x60 uses Dummy_1, 0x61
            // Dummy_2, any other method Dummy_0.
            case "dummy":
                if (method == 0x60) {
                    for (int i = 0; i < mCommandSequenceDummy_1.length; i++) {
                        if (mCommandSequenceDummy_1[i].equals(mCommand)) {
                            return mCommandSequenceDummy_1[i + 1];
                        }
                    }
                } else if (method == 0x61) {
                    for (int i = 0; i < mCommandSequenceDummy_2.length; i++) {
                        if (mCommandSequenceDummy_2[i].equals(mCommand)) {
                            return mCommandSequenceDummy_2[i + 1];
                        }
                    }
                } else {
                    for (int i = 0; i < mCommandSequenceDummy_0.length; i++) {
                        if (mCommandSequenceDummy_0[i].equals(mCommand)) {
                            return mCommandSequenceDummy_0[i + 1];
                        }
                    }
                }
                // Ends the fall-through chain; any key found in none of the tables it passed
                // through gets "".
                return "";

            // Only sequence names outside the listed cases reach here, without scanning any table.
            default:
                return "";
        }
    }
}
