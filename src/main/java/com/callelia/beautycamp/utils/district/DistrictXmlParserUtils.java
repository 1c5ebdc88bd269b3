package com.callelia.beautycamp.utils.district;

import android.content.Context;
import android.util.Xml;

import com.callelia.beautycamp.utils.LogUtil;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Province, city and district names for the district picker (SelectDistrictDialog), kept in
 * static fields: mProvinceDatas in order, mCitisDatasMap province name to its cities,
 * mDistrictDatasMap city name to its districts.
 * <p>
 * They come from the areas an order is limited to, when the server gives such a map, else from the
 * asset {@value #ASSET} of this form:
 * <pre>
 * &lt;root&gt;&lt;province name="..."&gt;&lt;city name="..."&gt;&lt;district name="..." zipcode="..."/&gt;...
 * </pre>
 */
public final class DistrictXmlParserUtils {

    public static final String ASSET = "province_data.xml";

    private static final String TAG = "DistrictXmlParserUtils";

    public static String[] mProvinceDatas;
    public static Map<String, String[]> mCitisDatasMap = new LinkedHashMap<>();
    public static Map<String, String[]> mDistrictDatasMap = new LinkedHashMap<>();

    private DistrictXmlParserUtils() {
    }

    /**
     * Fills the static fields anew: from {@code citysAreaMap} ({province: {city: [district]}})
     * when it has entries, else from the asset. When the asset cannot be read the fields are left
     * empty (mProvinceDatas of length 0).
     */
    public static void initProvinceDatas(Context context, Map<String, Map<String, List<String>>> citysAreaMap) {
        Map<String, Map<String, List<String>>> areas = citysAreaMap;
        if (areas == null || areas.isEmpty()) {
            areas = readAsset(context);
        }
        Map<String, String[]> cities = new LinkedHashMap<>();
        Map<String, String[]> districts = new LinkedHashMap<>();
        for (Map.Entry<String, Map<String, List<String>>> province : areas.entrySet()) {
            Map<String, List<String>> provinceCities = province.getValue();
            if (provinceCities == null) {
                provinceCities = new LinkedHashMap<>();
            }
            cities.put(province.getKey(), provinceCities.keySet().toArray(new String[0]));
            for (Map.Entry<String, List<String>> city : provinceCities.entrySet()) {
                List<String> names = city.getValue() == null ? new ArrayList<String>() : city.getValue();
                districts.put(city.getKey(), names.toArray(new String[0]));
            }
        }
        mProvinceDatas = areas.keySet().toArray(new String[0]);
        mCitisDatasMap = cities;
        mDistrictDatasMap = districts;
    }

    /** The asset as {province: {city: [district]}}, in file order; empty when unreadable. */
    static Map<String, Map<String, List<String>>> readAsset(Context context) {
        Map<String, Map<String, List<String>>> areas = new LinkedHashMap<>();
        InputStream in = null;
        try {
            in = context.getAssets().open(ASSET);
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, "UTF-8");
            Map<String, List<String>> cities = null;
            List<String> districts = null;
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event != XmlPullParser.START_TAG) {
                    continue;
                }
                String name = parser.getAttributeValue(null, "name");
                switch (parser.getName()) {
                    case "province":
                        cities = new LinkedHashMap<>();
                        areas.put(name, cities);
                        districts = null;
                        break;
                    case "city":
                        districts = new ArrayList<>();
                        if (cities != null) {
                            cities.put(name, districts);
                        }
                        break;
                    case "district":
                        if (districts != null) {
                            districts.add(name);
                        }
                        break;
                    default:
                        break;
                }
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "cannot read " + ASSET + ": " + e);
            areas.clear();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception ignored) {
                    // nothing to do
                }
            }
        }
        return areas;
    }
}
