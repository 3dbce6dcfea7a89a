/*
 * Shows the testlayout screen and passes its toolbar to StatusBarUtils.addStatusBarPadding; the
 * call comes after setContentView because findViewById needs the inflated layout.
 */
package com.music.hdx.videoplayer;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

import com.music.hdx.videoplayer.Utils.StatusBarUtils;

public class TestActivity extends AppCompatActivity
{
    private Toolbar toolbar;
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.testlayout);
        toolbar = (Toolbar) findViewById(R.id.demo_pager_toolbar);
        StatusBarUtils.addStatusBarPadding(toolbar);
    }
}
