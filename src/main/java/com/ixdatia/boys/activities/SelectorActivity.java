package com.ixdatia.boys.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ixdatia.boys.R;
import com.ixdatia.boys.adapters.PropertySelectorAdapter;
import com.ixdatia.boys.models.PropertyValueItem;
import com.ixdatia.boys.utils.IdsHelpers;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks one value in a list, for now the reason of a report (isReportReason): a tap returns its
 * id as selectedReasonId and its text as selectedReasonString. The reason given as
 * selectedReason starts checked.
 */
public class SelectorActivity extends BaseActivity {

    /** The report reasons: their ids are the position in this list, from 1. */
    private static final String[] REPORT_REASONS = {"fake_identity", "offensive_profile_image", "offensive_profile_text",
            "underage_member", "commercial_spam", "criminal_activity"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentViewID(R.layout.activity_selector);
        super.onCreate(savedInstanceState);
        setTitle(IdsHelpers.getPropertyNameFromID(this, "select_reason"));

        // The default -1 matches no id, so nothing starts checked.
        int selected = getIntent().getIntExtra("selectedReason", -1);
        final List<PropertyValueItem> items = new ArrayList<>();
        for (int i = 0; i < REPORT_REASONS.length; i++) {
            // Ids start at 1: selectedReason 3 checks offensive_profile_text, 6 checks
            // criminal_activity.
            items.add(new PropertyValueItem(i + 1, this, selected == i + 1, IdsHelpers.getPropertyNameFromID(this, REPORT_REASONS[i])));
        }

        ListView list = (ListView) findViewById(R.id.list);
        list.setAdapter(new PropertySelectorAdapter(this, items, false));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent result = new Intent();
                // Returns the reason's id rather than the row position: position 0 gives 1.
                result.putExtra("selectedReasonId", items.get(position).getId().intValue());
                result.putExtra("selectedReasonString", items.get(position).getItemName());
                setResult(RESULT_OK, result);
                finish();
            }
        });
    }
}
