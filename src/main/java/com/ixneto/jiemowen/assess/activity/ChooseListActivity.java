/*
 * Shows a titled list of choices taken from the launching intent, returns the tapped position to
 * the caller and closes at once. Backing out sends nothing, so the caller gets the default cancel
 * result.
 */
package com.ixneto.jiemowen.assess.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.ixneto.jiemowen.R;
import com.ixneto.jiemowen.views.HeadBar;

/**
 * Lets the user pick one of the strings in the "items" extra, under the "title" extra. The
 * chosen row's position goes back as the int extra "index" with RESULT_OK.
 */
public class ChooseListActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose_list);
		HeadBar headBar = (HeadBar) findViewById(R.id.hbar_choose_list);
		headBar.setCenterTextText(getIntent().getStringExtra("title"));
		ListView listView = (ListView) findViewById(R.id.listv_choose_list);
		listView.setAdapter(new ArrayAdapter<String>(this, R.layout.item_list_simple_text,
				R.id.tv_list_simple_text, getIntent().getStringArrayExtra("items")));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position is the index into the "items" array, e.g. tapping the third row sends
				// back 2.
				setResult(RESULT_OK, new Intent().putExtra("index", position));
				finish();
			}
		});
	}
}
