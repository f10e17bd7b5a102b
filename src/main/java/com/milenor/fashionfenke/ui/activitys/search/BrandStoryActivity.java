/*
 * Displays a brand's story text under a title bar, and takes both the title and the story from the
 * extras that launch puts into the intent.
 */
package com.milenor.fashionfenke.ui.activitys.search;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.milenor.fashionfenke.R;
import com.brinetor.app.base.BaseActivity;

public class BrandStoryActivity extends BaseActivity {


    private static final String TITLE_KEY = "key_title";
    private static final String STORY_KEY = "key_story";

    public static void launch(Context context, String title, String story) {
        Intent intent = new Intent(context, BrandStoryActivity.class);
        intent.putExtra(STORY_KEY, story);
        intent.putExtra(TITLE_KEY, title);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_brandstory);

        // Missing extras come back as null, and they are passed on unchanged to setMessage and
        // setText.
        String title = getIntent().getStringExtra(TITLE_KEY);
        String story = getIntent().getStringExtra(STORY_KEY);

        TextView storyView = (TextView) findViewById(R.id.story_content);

        setMessage(title);
        setIconRes(R.drawable.icon_black_arrow_left);

        storyView.setText(story);
    }
}
