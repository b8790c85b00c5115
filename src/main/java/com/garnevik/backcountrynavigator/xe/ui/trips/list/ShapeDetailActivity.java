/*
 * Hosts a ShapeDetailFragment for one shape. On first creation it copies the "item_id" and
 * "distance_unit" intent extras into the fragment's arguments and adds the fragment to
 * content_view. The toolbar home item and the bound back button both lead to onBackPressed.
 */
package com.garnevik.backcountrynavigator.xe.ui.trips.list;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.garnevik.backcountrynavigator.xe.R;

public class ShapeDetailActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shape_detail);
        ButterKnife.bind(this);
        // Runs after ButterKnife.bind so that content_view already exists when the fragment
        // transaction is committed.
        checkInstanceState(savedInstanceState);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home (up) arrow acts like back, and returning true stops further handling of the
        // item.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void checkInstanceState(Bundle savedInstanceState) {
        // After recreation the fragment manager restores the fragment it already holds, so adding
        // here only on a null state keeps a second copy out of content_view.
        if (savedInstanceState == null) {
            Bundle arguments = new Bundle();
            arguments.putString("item_id", getIntent().getStringExtra("item_id"));
            arguments.putString("distance_unit", getIntent().getStringExtra("distance_unit"));
            ShapeDetailFragment fragment = new ShapeDetailFragment();
            fragment.setArguments(arguments);
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.content_view, fragment)
                    .commit();
        }
    }

    /**
     * The id is left out here because ShapeDetailActivity_ViewBinding wires btn_back to this
     * method.
     */
    @OnClick
    public void onBackButtonClicked() {
        onBackPressed();
    }
}
