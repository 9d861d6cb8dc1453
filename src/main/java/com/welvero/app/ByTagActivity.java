package com.welvero.app;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.welvero.app.entity.Tag;
import com.welvero.app.fragments.ByTagActivityFragment;

/**
 * Hosts ByTagActivityFragment for the "itemTag" extra. The fragment reads the tag from this
 * activity's intent and sets the title to its name.
 */
public class ByTagActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_by_tag);
        // A recreated activity gets its fragment back from the saved state.
        if (savedInstanceState == null) {
            Tag tag = (Tag) getIntent().getSerializableExtra("itemTag");
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, ByTagActivityFragment.newInstance(tag))
                    .commit();
        }
    }
}
