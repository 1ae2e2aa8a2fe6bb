package com.calnotro.hartnissan;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.calnotro.hartnissan.listener.OnFragmentChangeListener;

/** Test host with MainActivity's layout and its fragmentChange (replace + back stack). */
public class FragmentHostActivity extends AppCompatActivity implements OnFragmentChangeListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(R.style.AppTheme_NoActionBar);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
    }

    @Override
    public void fragmentChange(Fragment fragment) {
        getSupportFragmentManager().beginTransaction().replace(R.id.frame_container, fragment)
                .addToBackStack(null).commit();
        getSupportFragmentManager().executePendingTransactions();
    }
}
