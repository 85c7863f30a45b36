/*
 * Hosts every section in one container and swaps in a freshly built fragment for each menu choice.
 * The choice also sets the action bar title from the menu item. On a first start the charts
 * fragment goes in; after recreation the restored fragment is left alone.
 */
package com.fa.sonatic;

import android.app.Fragment;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;

import com.fa.sonatic.client.R;
import com.fa.sonatic.fragments.FeaturedFragment;
import com.fa.sonatic.fragments.ListenedFragment;
import com.fa.sonatic.fragments.Radios;
import com.fa.sonatic.fragments.Search;
import com.fa.sonatic.fragments.SettingsFragment;

/**
 * The main window: one container that shows a section at a time, chosen from the action bar's
 * menu. It opens on the charts.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Fresh start only. After a rotation the framework restores the fragment that was shown,
        // and replacing it here would throw the user back to the charts.
        if (savedInstanceState == null) {
            showSection(FeaturedFragment.newInstance());
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Fragment section;
        switch (item.getItemId()) {
            case R.id.section_charts:
                section = FeaturedFragment.newInstance();
                break;
            case R.id.section_search:
                section = Search.newInstance();
                break;
            case R.id.section_radio:
                section = Radios.newInstance();
                break;
            case R.id.section_browse:
                section = ListenedFragment.newInstance();
                break;
            case R.id.section_settings:
                section = new SettingsFragment();
                break;
            // Ids not listed, such as android.R.id.home, go to the superclass and change neither
            // the section nor the title.
            default:
                return super.onOptionsItemSelected(item);
        }
        // Sections that name themselves replace this title when their view is created.
        getSupportActionBar().setTitle(item.getTitle());
        showSection(section);
        return true;
    }

    /**
     * replace removes whatever fragment sits in R.id.container before adding the new one. Without
     * addToBackStack, Back leaves the activity rather than returning to the previous section, and
     * commit runs the swap asynchronously.
     */
    private void showSection(Fragment section) {
        getFragmentManager().beginTransaction().replace(R.id.container, section).commit();
    }
}
