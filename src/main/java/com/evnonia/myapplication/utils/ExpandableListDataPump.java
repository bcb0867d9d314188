/*
 * Builds the data behind a two-level list of photo and page sizes: the named groups are the keys
 * of an ordered map, and each group holds a list of SizeInfo entries. getData reads the one
 * previously saved size from SharedPreferences as JSON, adds fixed print, country and
 * social-network sizes, and resolves every heading and description from string resources at call
 * time. getPageSizeList is separate and returns a flat list of page sizes with no stored state.
 * Neither method caches anything, so each call builds new lists and picks up the current locale's
 * strings.
 */
package com.evnonia.myapplication.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;

import com.evnonia.myapplication.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static-only helper; the only state it keeps is the preferences handle, which getData overwrites
 * on every call.
 */
public class ExpandableListDataPump {

    /**
     * Reassigned at the start of each getData call and read only within that same call, so no call
     * depends on a value left by an earlier one.
     */
    private static SharedPreferences sharedpreferences;
    /**
     * Name of the private preferences file that getData opens; any code that writes the prevSize
     * entry has to use this same name for getData to see it.
     */
    private static final String MyPREFERENCES = "MyPrefs" ;

    /**
     * Returns a new LinkedHashMap whose iteration order is the order of the put calls at the end,
     * not the order the lists are built. A missing or unreadable saved size never fails the call;
     * it leaves that group present but empty.
     */
    public static LinkedHashMap<String, List<SizeInfo>> getData(Context context) {
        // Each res.getString below throws Resources.NotFoundException if an id is missing, which
        // would abort the whole build.
        Resources res = context.getResources();

        // MODE_PRIVATE limits the file to this app; the handle is fetched again on every call, so
        // recent writes through the same file name are visible here.
        sharedpreferences = context.getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);

        // LinkedHashMap, not HashMap, so the groups come out in insertion order. If two titles
        // resolve to the same text, the later put replaces the earlier list but keeps the earlier
        // key's position.
        LinkedHashMap<String, List<SizeInfo>> expandableListDetail = new LinkedHashMap<>();

        // Holds at most one entry: the saved size if it parses, otherwise nothing.
        List<SizeInfo> prev_size = new ArrayList<>();
        try {
            // The default "" means an absent key yields an empty string, and org.json rejects that
            // with a JSONException, so with nothing saved, control jumps to the catch and
            // prev_size stays empty.
            JSONObject jo = new JSONObject(sharedpreferences.getString("prevSize",""));
            // All eight getters run before the constructor, so if any key is missing or of the
            // wrong type, the JSONException fires before add and no partial entry is stored. These
            // keys name the fields of the full SizeInfo constructor, which the country entries
            // below use in the same order.
            prev_size.add(new SizeInfo(jo.getInt("width"), jo.getInt("height"), jo.getInt("type")
                , jo.getInt("drawableId"), jo.getInt("percentage"), jo.getString("displayText")
                , jo.getString("headText"), jo.getString("descText")));
        } catch (JSONException e) {
            // The exception is only printed; the method continues and still returns the
            // previous-size group, just empty.
            e.printStackTrace();
        }

        // Print sizes use the six-argument SizeInfo constructor, so there is no percentage or
        // display text here.
        List<SizeInfo> print_size = new ArrayList<>();

        // The description joins two resource strings with a newline. Entries one and three share
        // identical numbers and differ only in heading text, so changing one does not change the
        // other.
        print_size.add(new SizeInfo(51, 51, SizeInfo.MM, 0, res.getString(R.string.cs_h_1), res.getString(R.string.cs_d_1) + "\n" + res.getString(R.string.cs_d_11)));
        print_size.add(new SizeInfo(35, 45, SizeInfo.MM, 0, res.getString(R.string.cs_h_2), res.getString(R.string.cs_d_1) + "\n" + res.getString(R.string.cs_d_11)));
        print_size.add(new SizeInfo(51, 51, SizeInfo.MM, 0, res.getString(R.string.cs_h_3), res.getString(R.string.cs_d_1) + "\n" + res.getString(R.string.cs_d_11)));

        List<SizeInfo> country_codes = new ArrayList<>();
        // For this entry the percentage 75 sits at the middle of the 70-80% range written in the
        // display text.
        country_codes.add(new SizeInfo(34, 40, SizeInfo.MM, R.drawable.flag_af, 75, "34mm, 40mm, 70-80%", res.getString(R.string.cc_h_afghanistan), res.getString(R.string.cc_d_afghanistan)));
        country_codes.add(new SizeInfo(40, 50, SizeInfo.MM, R.drawable.flag_al, 70, "40mm, 50mm, 70%", res.getString(R.string.cc_h_albania), res.getString(R.string.cc_d_albania)));
        country_codes.add(new SizeInfo(40, 40, SizeInfo.MM, R.drawable.flag_ar, 65, "40mm, 40mm, 60-70%", res.getString(R.string.cc_h_argentina), res.getString(R.string.cc_d_argentina)));
        // Here the display text states a range in millimetres rather than a percentage, yet a
        // percentage value of 85 is still passed, so the two fields cannot be derived from each
        // other.
        country_codes.add(new SizeInfo(40, 50, SizeInfo.MM, R.drawable.flag_au, 85, "40mm, 50mm, 32-36mm", res.getString(R.string.cc_h_australia), res.getString(R.string.cc_d_australia)));
        country_codes.add(new SizeInfo(35, 45, SizeInfo.MM, R.drawable.flag_at, 80, "35mm, 45mm, 36mm", res.getString(R.string.cc_h_austria), res.getString(R.string.cc_d_austria)));
        // Inch sizes are stored rounded to millimetres: 2in is 2 × 25.4 = 50.8, kept as 51, so the
        // numeric fields and the "2in" text differ slightly.
        country_codes.add(new SizeInfo(51, 51, SizeInfo.MM, R.drawable.flag_bs, 60, "2in, 2in, 1in-1 3/8in", res.getString(R.string.cc_h_bahamas), res.getString(R.string.cc_d_bahamas)));
        country_codes.add(new SizeInfo(51, 51, SizeInfo.MM, R.drawable.flag_bd, 75, "2in, 2in, 1in-1 3/8in", res.getString(R.string.cc_h_bangladesh), res.getString(R.string.cc_d_bangladesh)));
        country_codes.add(new SizeInfo(40, 50, SizeInfo.MM, R.drawable.flag_by, 68, "40mm, 50mm, 32-35mm", res.getString(R.string.cc_h_belarus), res.getString(R.string.cc_d_belarus)));
        country_codes.add(new SizeInfo(35, 45, SizeInfo.MM, R.drawable.flag_be, 67, "35mm, 45mm, 25-35mm", res.getString(R.string.cc_h_belgium), res.getString(R.string.cc_d_belgium)));
        country_codes.add(new SizeInfo(51, 51, SizeInfo.MM, R.drawable.flag_bz, 75, "2in, 2in, 1in-1 3/8in", res.getString(R.string.cc_h_belize), res.getString(R.string.cc_d_belize)));
        country_codes.add(new SizeInfo(51, 51, SizeInfo.MM, R.drawable.flag_bo, 75, "2in, 2in, 1in-1 3/8in", res.getString(R.string.cc_h_bolivia), res.getString(R.string.cc_d_bolivia)));
        // Several consecutive entries can share one flag drawable; they are distinct list items
        // told apart only by their heading and description strings.
        country_codes.add(new SizeInfo(35, 45, SizeInfo.MM, R.drawable.flag_br, 70, "35mm, 45mm, 65-70%", res.getString(R.string.cc_h_brazil_passport), res.getString(R.string.cc_d_brazil_passport)));
        country_codes.add(new SizeInfo(51, 51, SizeInfo.MM, R.drawable.flag_br, 65, "2in, 2in, 1in-1 3/8in", res.getString(R.string.cc_h_brazil_visa), res.getString(R.string.cc_d_brazil_visa)));
        country_codes.add(new SizeInfo(35, 45, SizeInfo.MM, R.drawable.flag_br, 75, "35mm, 45mm, 31-36mm", res.getString(R.string.cc_h_brazil_id), res.getString(R.string.cc_d_brazil_id)));
        country_codes.add(new SizeInfo(35, 45, SizeInfo.MM, R.drawable.flag_bg, 67, "35mm, 45mm, 25-35mm", res.getString(R.string.cc_h_bulgaria), res.getString(R.string.cc_d_bulgaria)));
        // A country can appear more than once with different dimensions and percentages, here 50
        // by 70 with 49 and then 35 by 45 with 76.
        country_codes.add(new SizeInfo(50, 70, SizeInfo.MM, R.drawable.flag_ca, 49, "50mm, 70mm, 31-36mm", res.getString(R.string.cc_h_canada1), res.getString(R.string.cc_d_canada1)));
        country_codes.add(new SizeInfo(35, 45, SizeInfo.MM, R.drawable.flag_ca, 76, "35mm, 45mm, 31-36mm", res.getString(R.string.cc_h_canada2), res.getString(R.string.cc_d_canada2)));
        country_codes.add(new SizeInfo(33, 48, SizeInfo.MM, R.drawable.flag_cn, 65, "33mm, 48mm, 29-33mm", res.getString(R.string.cc_h_china1), res.getString(R.string.cc_d_china1)));
        country_codes.add(new SizeInfo(51, 51, SizeInfo.MM, R.drawable.flag_cn, 65, "2in, 2in, 1in-1 3/8in", res.getString(R.string.cc_h_china2), res.getString(R.string.cc_d_china2)));
        country_codes.add(new SizeInfo(51, 51, SizeInfo.MM, R.drawable.flag_co, 65, "2in, 2in, 1in-1 3/8in", res.getString(R.string.cc_h_colombia), res.getString(R.string.cc_d_colombia)));
        // 1.5in is 38.1mm, kept as 38, and 2.5in is 63.5mm, rounded up to 64.
        country_codes.add(new SizeInfo(38, 64, SizeInfo.MM, R.drawable.flag_co, 75, "1.5in, 2.5in, 1.75in-2", res.getString(R.string.cc_h_colombia_passport), res.getString(R.string.cc_d_colombia_passport)));
        country_codes.add(new SizeInfo(51, 51, SizeInfo.MM, R.drawable.flag_cr, 65, "2in, 2in, 1in-1 3/8", res.getString(R.string.cc_h_costa_rica), res.getString(R.string.cc_d_costa_rica)));
        country_codes.add(new SizeInfo(35, 45, SizeInfo.MM, R.drawable.flag_hr, 75, "35mm, 45mm, 31-36mm", res.getString(R.string.cc_h_croatia1), res.getString(R.string.cc_d_croatia1)));
        country_codes.add(new SizeInfo(30, 35, SizeInfo.MM, R.drawable.flag_hr, 70, "30mm, 35mm, 24-26mm", res.getString(R.string.cc_h_croatia2), res.getString(R.string.cc_d_croatia2)));
        country_codes.add(new SizeInfo(40, 50, SizeInfo.MM, R.drawable.flag_cy, 65, "40mm, 50mm, 32-36mm", res.getString(R.string.cc_h_cyprus), res.getString(R.string.cc_d_cyprus)));
        country_codes.add(new SizeInfo(35, 45, SizeInfo.MM, R.drawable.flag_cz, 75, "35mm, 45mm, 32-36mm", res.getString(R.string.cc_h_czech_republic), res.getString(R.string.cc_d_czech_republic)));
        country_codes.add(new SizeInfo(35, 45, SizeInfo.MM, R.drawable.flag_dk, 75, "35mm, 45mm, 32-36mm", res.getString(R.string.cc_h_denmark), res.getString(R.string.cc_d_denmark)));
        country_codes.add(new SizeInfo(40, 50, SizeInfo.MM, R.drawable.flag_ee, 75, "40mm, 50mm, 30-40mm", res.getString(R.string.cc_h_estonia1), res.getString(R.string.cc_d_estonia1)));
        country_codes.add(new SizeInfo(36, 47, SizeInfo.MM, R.drawable.flag_ee, 70, "36mm, 47mm, 70%", res.getString(R.string.cc_h_estonia2), res.getString(R.string.cc_d_estonia2)));
        country_codes.add(new SizeInfo(35, 45, SizeInfo.MM, R.drawable.flag_gb, 75, "35mm, 45mm, 70-80%", res.getString(R.string.cc_h_european_union), res.getString(R.string.cc_d_european_union)));
        country_codes.add(new SizeInfo(36, 47, SizeInfo.MM, R.drawable.flag_fi, 75, "36mm, 47mm, 32-36mm", res.getString(R.string.cc_h_finland), res.getString(R.string.cc_d_finland)));
        country_codes.add(new SizeInfo(35, 45, SizeInfo.MM, R.drawable.flag_fr, 71, "35mm, 45mm, 29-34mm", res.getString(R.string.cc_h_france), res.getString(R.string.cc_d_france)));
        country_codes.add(new SizeInfo(35, 45, SizeInfo.MM, R.drawable.flag_de, 68, "35mm, 45mm, 32-36mm", res.getString(R.string.cc_h_germany), res.getString(R.string.cc_d_germany)));
        country_codes.add(new SizeInfo(40, 60, SizeInfo.MM, R.drawable.flag_gr, 55, "40mm, 60mm, 31-35mm", res.getString(R.string.cc_h_greece), res.getString(R.string.cc_d_greece)));
        country_codes.add(new SizeInfo(40, 50, SizeInfo.MM, R.drawable.flag_hk, 69, "40mm, 50mm, 32-36mm", res.getString(R.string.cc_h_hongkong), res.getString(R.string.cc_d_hongkong)));
        country_codes.add(new SizeInfo(35, 45, SizeInfo.MM, R.drawable.flag_hu, 75, "35mm, 45mm, 32-36mm", res.getString(R.string.cc_h_hungary), res.getString(R.string.cc_d_hungary)));
        // Two entries have identical numbers and differ only in their range text and strings, so
        // they cannot be told apart by size alone.
        country_codes.add(new SizeInfo(51, 51, SizeInfo.MM, R.drawable.flag_in, 65, "2in, 2in, 1.4in-1.6in", res.getString(R.string.cc_h_india1), res.getString(R.string.cc_d_india1)));
        country_codes.add(new SizeInfo(51, 51, SizeInfo.MM, R.drawable.flag_in, 65, "2in, 2in, 1in-1 3/8in", res.getString(R.string.cc_h_india2), res.getString(R.string.cc_d_india2)));
        country_codes.add(new SizeInfo(35, 35, SizeInfo.MM, R.drawable.flag_in, 70, "35mm, 35mm, 24-26mm", res.getString(R.string.cc_h_india3), res.getString(R.string.cc_d_india3)));
        country_codes.add(new SizeInfo(25, 35, SizeInfo.MM, R.drawable.flag_in, 70, "25mm, 35mm, 24-26mm", res.getString(R.string.cc_h_india4), res.getString(R.string.cc_d_india4)));
        country_codes.add(new SizeInfo(51, 51, SizeInfo.MM, R.drawable.flag_id, 75, "2in, 2in, 75%", res.getString(R.string.cc_h_indonesia), res.getString(R.string.cc_d_indonesia)));
        country_codes.add(new SizeInfo(30, 40, SizeInfo.MM, R.drawable.flag_ir, 70, "30mm, 40mm, 65-75%", res.getString(R.string.cc_h_iran), res.getString(R.string.cc_d_iran)));
        country_codes.add(new SizeInfo(38, 50, SizeInfo.MM, R.drawable.flag_ie, 75, "38mm, 50mm, 70-80%", res.getString(R.string.cc_h_ireland), res.getString(R.string.cc_d_ireland)));
        country_codes.add(new SizeInfo(51, 51, SizeInfo.MM, R.drawable.flag_il, 65, "2in, 2in, 1in-1 3/8", res.getString(R.string.cc_h_israel), res.getString(R.string.cc_d_israel)));
        country_codes.add(new SizeInfo(35, 45, SizeInfo.MM, R.drawable.flag_it, 75, "35mm, 45mm, 70-80%", res.getString(R.string.cc_h_italy), res.getString(R.string.cc_d_italy)));
        country_codes.add(new SizeInfo(35, 45, SizeInfo.MM, R.drawable.flag_jm, 66, "35mm, 45mm, 25-35mm", res.getString(R.string.cc_h_jamaica), res.getString(R.string.cc_d_jamaica)));
        country_codes.add(new SizeInfo(35, 45, SizeInfo.MM, R.drawable.flag_jp, 75, "35mm, 45mm, 32-36mm", res.getString(R.string.cc_h_japan1), res.getString(R.string.cc_d_japan1)));
        country_codes.add(new SizeInfo(45, 45, SizeInfo.MM, R.drawable.flag_jp, 71, "45mm, 45mm, 29-34mm", res.getString(R.string.cc_h_japan2), res.getString(R.string.cc_d_japan2)));
        country_codes.add(new SizeInfo(51, 51, SizeInfo.MM, R.drawable.flag_ke, 65, "2in, 2in, 1in-1 3/8", res.getString(R.string.cc_h_kenya), res.getString(R.string.cc_d_kenya)));
        country_codes.add(new SizeInfo(35, 45, SizeInfo.MM, R.drawable.flag_kr, 67, "35mm, 45mm, 25-35mm", res.getString(R.string.cc_h_korea_passport), res.getString(R.string.cc_d_korea_passport)));
        country_codes.add(new SizeInfo(51, 51, SizeInfo.MM, R.drawable.flag_kr, 75, "2in, 2in, 1in-1 3/8in", res.getString(R.string.cc_h_korea_visa), res.getString(R.string.cc_d_korea_visa)));
        country_codes.add(new SizeInfo(35, 45, SizeInfo.MM, R.drawable.flag_lb, 65, "35mm, 45mm, 32-36mm", res.getString(R.string.cc_h_lebanon), res.getString(R.string.cc_d_lebanon)));
        country_codes.add(new SizeInfo(35, 50, SizeInfo.MM, R.drawable.flag_my, 55, "35mm, 50mm, 25-30mm", res.getString(R.string.cc_h_malaysia), res.getString(R.string.cc_d_malaysia)));
        country_codes.add(new SizeInfo(35, 45, SizeInfo.MM, R.drawable.flag_mx, 75, "35mm, 45mm, 30-36mm", res.getString(R.string.cc_h_mexico), res.getString(R.string.cc_d_mexico)));
        country_codes.add(new SizeInfo(35, 45, SizeInfo.MM, R.drawable.flag_ma, 75, "35mm, 45mm, 32-36mm", res.getString(R.string.cc_h_morocco), res.getString(R.string.cc_d_morocco)));
        country_codes.add(new SizeInfo(51, 51, SizeInfo.MM, R.drawable.flag_np, 65, "2in, 2in, 1in-1 3/8in", res.getString(R.string.cc_h_nepal1), res.getString(R.string.cc_d_nepal1)));
        country_codes.add(new SizeInfo(23, 30, SizeInfo.MM, R.drawable.flag_np, 65, "23mm, 30mm, 60-70%", res.getString(R.string.cc_h_nepal2), res.getString(R.string.cc_d_nepal2)));
        country_codes.add(new SizeInfo(35, 45, SizeInfo.MM, R.drawable.flag_np, 65, "35mm, 45mm, 60-70%", res.getString(R.string.cc_h_nepal3), res.getString(R.string.cc_d_nepal3)));
        country_codes.add(new SizeInfo(35, 45, SizeInfo.MM, R.drawable.flag_nl, 68, "35mm, 45mm, 26-30mm", res.getString(R.string.cc_h_netherlands), res.getString(R.string.cc_d_netherlands)));
        country_codes.add(new SizeInfo(35, 45, SizeInfo.MM, R.drawable.flag_nz, 68, "35mm, 45mm, 32-36mm", res.getString(R.string.cc_h_new_zealand), res.getString(R.string.cc_d_new_zealand)));
        country_codes.add(new SizeInfo(35, 45, SizeInfo.MM, R.drawable.flag_ng, 75, "35mm, 45mm, 70-80%", res.getString(R.string.cc_h_nigeria), res.getString(R.string.cc_d_nigeria)));
        country_codes.add(new SizeInfo(35, 40, SizeInfo.MM, R.drawable.flag_no, 75, "35mm, 40mm, 70-80%", res.getString(R.string.cc_h_norway), res.getString(R.string.cc_d_norway)));
        // Mixed units again: 1.5in becomes 38 and 2in becomes 51, while the percentage 75 matches
        // the middle of the 70-80% shown.
        country_codes.add(new SizeInfo(38, 51, SizeInfo.MM, R.drawable.flag_pk, 75, "1.5in, 2in, 70-80%", res.getString(R.string.cc_h_pakistan), res.getString(R.string.cc_d_pakistan)));
        country_codes.add(new SizeInfo(51, 51, SizeInfo.MM, R.drawable.flag_pa, 65, "2in, 2in, 1in-1 3/8", res.getString(R.string.cc_h_panama), res.getString(R.string.cc_d_panama)));
        country_codes.add(new SizeInfo(51, 51, SizeInfo.MM, R.drawable.flag_pe, 65, "2in, 2in, 1in-1 3/8", res.getString(R.string.cc_h_peru), res.getString(R.string.cc_d_peru)));
        country_codes.add(new SizeInfo(35, 45, SizeInfo.MM, R.drawable.flag_ph, 75, "35mm, 45mm, 70-80%", res.getString(R.string.cc_h_philippines_passport), res.getString(R.string.cc_d_philippines_passport)));
        country_codes.add(new SizeInfo(51, 51, SizeInfo.MM, R.drawable.flag_ph, 65, "2in, 2in, 1in-1 3/8", res.getString(R.string.cc_h_philippines_visa), res.getString(R.string.cc_d_philippines_visa)));
        country_codes.add(new SizeInfo(35, 45, SizeInfo.MM, R.drawable.flag_pl, 75, "35mm, 45mm, 31-36mm", res.getString(R.string.cc_h_poland), res.getString(R.string.cc_d_poland)));
        country_codes.add(new SizeInfo(51, 51, SizeInfo.MM, R.drawable.flag_pt, 65, "2in, 2in, 1in-1 3/8", res.getString(R.string.cc_h_portugal_passport), res.getString(R.string.cc_d_portugal_passport)));
        country_codes.add(new SizeInfo(38, 38, SizeInfo.MM, R.drawable.flag_pt, 70, "1.5in, 1.5in, 70%", res.getString(R.string.cc_h_portugal_id), res.getString(R.string.cc_d_portugal_id)));
        country_codes.add(new SizeInfo(35, 45, SizeInfo.MM, R.drawable.flag_ro, 75, "35mm, 45mm, 31-36mm", res.getString(R.string.cc_h_romania), res.getString(R.string.cc_d_romania)));
        country_codes.add(new SizeInfo(35, 45, SizeInfo.MM, R.drawable.flag_sg, 68, "35mm, 45mm, 25-35mm", res.getString(R.string.cc_h_singapore), res.getString(R.string.cc_d_singapore)));
        country_codes.add(new SizeInfo(35, 45, SizeInfo.MM, R.drawable.flag_za, 75, "35mm, 45mm, 29-34mm", res.getString(R.string.cc_h_south_africa1), res.getString(R.string.cc_d_south_africa1)));
        country_codes.add(new SizeInfo(51, 51, SizeInfo.MM, R.drawable.flag_za, 75, "2in, 2in, 1in-1 3/8in", res.getString(R.string.cc_h_south_africa2), res.getString(R.string.cc_d_south_africa2)));
        country_codes.add(new SizeInfo(30, 40, SizeInfo.MM, R.drawable.flag_es, 70, "30mm, 40mm, 70%", res.getString(R.string.cc_h_spain), res.getString(R.string.cc_d_spain)));
        country_codes.add(new SizeInfo(30, 45, SizeInfo.MM, R.drawable.flag_se, 75, "30mm, 45mm, 30-36mm", res.getString(R.string.cc_h_sweden), res.getString(R.string.cc_d_sweden)));
        country_codes.add(new SizeInfo(35, 45, SizeInfo.MM, R.drawable.flag_ch, 70, "35mm, 45mm, 29-34mm", res.getString(R.string.cc_h_switzerland), res.getString(R.string.cc_d_switzerland)));
        // For this entry, 70 sits at the middle of the wide 60-80% range in the display text.
        country_codes.add(new SizeInfo(40, 40, SizeInfo.MM, R.drawable.flag_sy, 70, "40mm, 40mm, 60-80%", res.getString(R.string.cc_h_syria), res.getString(R.string.cc_d_syria)));
        country_codes.add(new SizeInfo(51, 51, SizeInfo.MM, R.drawable.flag_tw, 75, "2in, 2in, 1in-1 3/8in", res.getString(R.string.cc_h_taiwan1), res.getString(R.string.cc_d_taiwan1)));
        country_codes.add(new SizeInfo(35, 45, SizeInfo.MM, R.drawable.flag_tw, 75, "35mm, 45mm, 32-36mm", res.getString(R.string.cc_h_taiwan2), res.getString(R.string.cc_d_taiwan2)));
        country_codes.add(new SizeInfo(30, 45, SizeInfo.MM, R.drawable.flag_tz, 75, "30mm, 45mm, 30-36mm", res.getString(R.string.cc_h_tanzania), res.getString(R.string.cc_d_tanzania)));
        country_codes.add(new SizeInfo(35, 45, SizeInfo.MM, R.drawable.flag_th, 70, "35mm, 45mm, 32-36mm", res.getString(R.string.cc_h_thailand), res.getString(R.string.cc_d_thailand)));
        // 1.75in is 44.45mm, stored as 44, and 2in is stored as 51.
        country_codes.add(new SizeInfo(44, 51, SizeInfo.MM, R.drawable.flag_tt, 63, "1.75in, 2in, 1in-1/4", res.getString(R.string.cc_h_trinidad_and_tobago1), res.getString(R.string.cc_d_trinidad_and_tobago1)));
        country_codes.add(new SizeInfo(31, 41, SizeInfo.MM, R.drawable.flag_tt, 70, "31mm, 41mm, 65-75%", res.getString(R.string.cc_h_trinidad_and_tobago2), res.getString(R.string.cc_d_trinidad_and_tobago2)));
        country_codes.add(new SizeInfo(35, 45, SizeInfo.MM, R.drawable.flag_tr, 70, "35mm, 45mm, 28-35mm", res.getString(R.string.cc_h_turkey), res.getString(R.string.cc_d_turkey)));
        country_codes.add(new SizeInfo(35, 45, SizeInfo.MM, R.drawable.flag_ua, 75, "35mm, 45mm, 31-36mm", res.getString(R.string.cc_h_ukraine), res.getString(R.string.cc_d_ukraine)));
        country_codes.add(new SizeInfo(35, 45, SizeInfo.MM, R.drawable.flag_uk, 68, "35mm, 45mm, 29-34mm", res.getString(R.string.cc_h_uk), res.getString(R.string.cc_d_uk)));
        country_codes.add(new SizeInfo(51, 51, SizeInfo.MM, R.drawable.flag_us, 65, "2in, 2in, 1in-1 3/8", res.getString(R.string.cc_h_usa), res.getString(R.string.cc_d_usa)));
        country_codes.add(new SizeInfo(35, 45, SizeInfo.MM, R.drawable.flag_uz, 75, "35mm, 45mm, 31-36mm", res.getString(R.string.cc_h_uzbekistan), res.getString(R.string.cc_d_uzbekistan)));
        country_codes.add(new SizeInfo(51, 51, SizeInfo.MM, R.drawable.flag_ve, 65, "2in, 2in, 1in-1 3/8", res.getString(R.string.cc_h_venezuela), res.getString(R.string.cc_d_venezuela)));
        country_codes.add(new SizeInfo(51, 51, SizeInfo.MM, R.drawable.flag_vn, 65, "2in, 2in, 1in-1 3/8", res.getString(R.string.cc_h_vietnam), res.getString(R.string.cc_d_vietnam)));
        // Last country entry; the list is in the order added, since ArrayList keeps insertion
        // order and nothing here sorts it.
        country_codes.add(new SizeInfo(35, 45, SizeInfo.MM, R.drawable.flag_zw, 65, "35mm, 45mm, 60-70%", res.getString(R.string.cc_h_zimbabwe), res.getString(R.string.cc_d_zimbabwe)));

        // Social-network sizes are given in pixels through SizeInfo.PIXEL, unlike every other
        // group in this method, which uses SizeInfo.MM.
        List<SizeInfo> social_networks = new ArrayList<>();
        social_networks.add(new SizeInfo(612, 612, SizeInfo.PIXEL, 0, res.getString(R.string.sn_h_insta), res.getString(R.string.sn_d_insta)));
        // Width is not always less than height in this group; 851 by 315 is a wide banner, so code
        // reading these entries cannot assume portrait shapes.
        social_networks.add(new SizeInfo(851, 315, SizeInfo.PIXEL, 0, res.getString(R.string.sn_h_fb), res.getString(R.string.sn_d_fb)));
        social_networks.add(new SizeInfo(736, 736, SizeInfo.PIXEL, 0, res.getString(R.string.sn_h_pinterest), res.getString(R.string.sn_d_pinterest)));
        social_networks.add(new SizeInfo(2120, 1192, SizeInfo.PIXEL, 0, res.getString(R.string.sn_h_google), res.getString(R.string.sn_d_google)));
        social_networks.add(new SizeInfo(646, 220, SizeInfo.PIXEL, 0, res.getString(R.string.sn_h_linkedin), res.getString(R.string.sn_d_linkedin)));
        social_networks.add(new SizeInfo(520, 260, SizeInfo.PIXEL, 0, res.getString(R.string.sn_h_twitter), res.getString(R.string.sn_d_twitter)));

        // The previous-size group is always inserted, even when prev_size is empty, so it always
        // takes the first position in the map.
        expandableListDetail.put(res.getString(R.string.list_title_1), prev_size);
        expandableListDetail.put(res.getString(R.string.list_title_2), print_size);
        // Social networks go in before countries, so iteration order is title 1, title 2, title 4,
        // title 3, not the numeric order of the resource names.
        expandableListDetail.put(res.getString(R.string.list_title_4), social_networks);
        // The country group is put last, so it is the final group when the map is iterated.
        expandableListDetail.put(res.getString(R.string.list_title_3), country_codes);

        // The caller gets a new map and new lists on each call; changes to them do not carry over
        // to the next getData call.
        return expandableListDetail;
    }

    /**
     * Independent of getData and of SharedPreferences: it builds a new flat list of page sizes
     * from fixed numbers and string resources on every call.
     */
    public static ArrayList<SizeInfo> getPageSizeList(Context context){
        Resources res = context.getResources();

        // Every entry here uses millimetres and the six-argument constructor, with 0 in the fourth
        // slot where the country entries pass a flag drawable.
        ArrayList<SizeInfo> pageSizeList = new ArrayList<>();
        pageSizeList.add(new SizeInfo(89, 127, SizeInfo.MM, 0, res.getString(R.string.ps_h_1), res.getString(R.string.ps_d_1)));
        // Width and height are stored as given; here the second value, 152, is more than three
        // times the first, 44, so entries are not limited to photo-like proportions.
        pageSizeList.add(new SizeInfo(44, 152, SizeInfo.MM, 0, res.getString(R.string.ps_h_2), res.getString(R.string.ps_d_2)));
        pageSizeList.add(new SizeInfo(127, 178, SizeInfo.MM, 0, res.getString(R.string.ps_h_3), res.getString(R.string.ps_d_3)));
        pageSizeList.add(new SizeInfo(152, 203, SizeInfo.MM, 0, res.getString(R.string.ps_h_4), res.getString(R.string.ps_d_4)));
        pageSizeList.add(new SizeInfo(203, 254, SizeInfo.MM, 0, res.getString(R.string.ps_h_5), res.getString(R.string.ps_d_5)));
        // Each pair lists the shorter side first, as in 210 by 297; code computing orientation
        // from these values can rely on width not exceeding height for the entries in this list.
        pageSizeList.add(new SizeInfo(210, 297, SizeInfo.MM, 0, res.getString(R.string.ps_h_6), res.getString(R.string.ps_d_6)));
        pageSizeList.add(new SizeInfo(203, 305, SizeInfo.MM, 0, res.getString(R.string.ps_h_7), res.getString(R.string.ps_d_7)));
        pageSizeList.add(new SizeInfo(254, 305, SizeInfo.MM, 0, res.getString(R.string.ps_h_8), res.getString(R.string.ps_d_8)));
        pageSizeList.add(new SizeInfo(90, 205, SizeInfo.MM, 0, res.getString(R.string.ps_h_9), res.getString(R.string.ps_d_9)));
        pageSizeList.add(new SizeInfo(100, 148, SizeInfo.MM, 0, res.getString(R.string.ps_h_10), res.getString(R.string.ps_d_10)));
        pageSizeList.add(new SizeInfo(120, 235, SizeInfo.MM, 0, res.getString(R.string.ps_h_11), res.getString(R.string.ps_d_11)));

        // The list is returned in insertion order; nothing here sorts it by size.
        return pageSizeList;
    }

}
