/*
 * Shows the date converter as a pager of two fragments supplied by DateConverterPagerAdapter,
 * linked to a tab strip from activity_choice.
 */
package com.priletia.nepalicalendar;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.priletia.nepalicalendar.adapter.DateConverterPagerAdapter;

/**
 * The date converter: BS to AD and AD to BS tabs.
 */
public class Choice extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choice);
        ViewPager viewPager = findViewById(R.id.converterPager);
        viewPager.setAdapter(new DateConverterPagerAdapter(getSupportFragmentManager()));
        SmartTabLayout tabs = findViewById(R.id.converterTabs);
        // Runs after setAdapter because the tab strip builds its tabs from the adapter already on
        // the pager.
        tabs.setViewPager(viewPager);
    }
}
