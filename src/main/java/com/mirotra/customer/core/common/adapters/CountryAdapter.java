/*
 * Feeds a country list with flag, name and dialling code per row, and supports fast-scroll
 * lettering. setCountries appends each country and records the position where each new first
 * letter starts. getSections, getPositionForSection and getSectionForPosition then answer from the
 * two arrays built from that map. The section arrays stay null until setCountries runs, and both
 * lookups return 0 until then.
 */
package com.mirotra.customer.core.common.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.mirotra.customer.core.common.misc.Country;
import com.yumasoft.ypos.pizzaexpress.customer.R;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

public class CountryAdapter extends ArrayAdapter<Country> implements SectionIndexer {

    /**
     * Maps a first letter to the position of the first country with that letter. LinkedHashMap
     * keeps insertion order, so the section arrays follow the order of the list. For example,
     * Albania, Algeria and Belgium give A→0 and B→2.
     */
    private final HashMap<String, Integer> sectionIndexMap = new LinkedHashMap<>();
    private String[] sections;
    private Integer[] sectionPositions;
    private final int itemLayoutId;

    public CountryAdapter(Context context) {
        super(context, R.layout.country_li, android.R.id.text1);
        itemLayoutId = R.layout.country_li;
    }

    public void setCountries(List<Country> objects) {
        int i = 0;
        for (Country country : objects) {
            // The first character is upper-cased in the device locale. An empty name throws here.
            String index = country.name.substring(0, 1).toUpperCase(Locale.getDefault());
            if (!sectionIndexMap.containsKey(index)) {
                sectionIndexMap.put(index, i);
            }
            i++;
            add(country);
        }
        // Both arrays are copied from the same map, so sections[k] and sectionPositions[k]
        // describe the same letter.
        sections = new String[sectionIndexMap.size()];
        sectionPositions = new Integer[sectionIndexMap.size()];
        sectionIndexMap.keySet().toArray(sections);
        sectionIndexMap.values().toArray(sectionPositions);
        notifyDataSetChanged();
    }

    @Override
    public int getPositionForSection(int section) {
        if (sections == null) return 0;
        if (section <= 0) return 0;
        // A section past the end is clamped to the last one rather than failing.
        if (section >= sections.length) {
            section = sections.length - 1;
        }
        return sectionIndexMap.get(sections[section]);
    }

    @Override
    public int getSectionForPosition(int position) {
        if (sectionPositions == null) return 0;
        // Scans from the last section backwards and returns the first whose start is at or before
        // the position. With starts [0, 2], position 1 gives section 0 and position 3 gives
        // section 1.
        for (int i = sectionPositions.length - 1; i >= 0; i--) {
            if (position >= sectionPositions[i]) {
                return i;
            }
        }
        return 0;
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(itemLayoutId, parent, false);
        }
        TextView title = convertView.findViewById(R.id.text1);
        TextView area = convertView.findViewById(com.yalantis.ucrop.R.id.text2);
        Country item = getItem(position);
        title.setText(item.flag + " " + item.name);
        area.setText("+" + item.phoneCode);
        return convertView;
    }

    @Override
    public Object[] getSections() {
        return sections;
    }
}
