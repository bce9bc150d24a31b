/*
 * Screen that shows classifications in a five-column grid under an action bar with a back button.
 * Callers open it through start with an action code, and onCreate reads that code back from the
 * launch intent.
 */
package com.allelin.app.ui.classify;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.allelin.app.R;
import com.allelin.app.adapter.ClassifyAdapter;
import com.allelin.app.base.activity.BaseActionBarActivity;

public class MoreClassifyActivity extends BaseActionBarActivity {

    private ClassifyAdapter mAdapter;

    /**
     * The one action code this class defines for use with start.
     */
    public static final int KEY_ACTION_EDUCATION = 1;

    private static final String KEY_ACTION = "key_action";

    // 更多分类的标识
    private int mAction = -1;

    /**
     * The action is stored as an int extra under KEY_ACTION, so it must be read back with
     * getIntExtra and the same key.
     */
    public static void start(Context context, int action) {
        Intent intent = new Intent(context, MoreClassifyActivity.class);
        intent.putExtra(KEY_ACTION, action);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_classify);
        createActionBar().setTitleContent("更多分类").setLeftBack();

        // When the extra is absent this falls back to -1, the same value the field starts with.
        mAction = getIntent().getIntExtra(KEY_ACTION, -1);

        RecyclerView mRecyclerView = (RecyclerView) findViewById(R.id.mRecyclerView);
        // The grid manager is set before the adapter is bound, so items are laid out five per row.
        mRecyclerView.setLayoutManager(new GridLayoutManager(getApplicationContext(), 5));
        mAdapter = new ClassifyAdapter();
        mAdapter.bindToRecyclerView(mRecyclerView);
    }

}
