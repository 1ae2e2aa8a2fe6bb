/*
 * Opens a screen whose content is the referral layout and at once shows a second copy of that
 * layout inside an alert dialog on top of it.
 */
package com.calnotro.hartnissan;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

public class Referral_alertbox extends AppCompatActivity{

    private AlertDialog.Builder builder;
    private AlertDialog alertDialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.referral_layout);

        // Passed only so the inflated view gets matching layout params; attachToRoot false keeps
        // it out of the activity's tree for the dialog to own.
        ViewGroup viewGroup = findViewById(android.R.id.content);

        // Inflate the layout shown inside the dialog
        View view = LayoutInflater.from(this).inflate(R.layout.referral_layout, viewGroup,false);

        this.builder = new AlertDialog.Builder(this);
        builder.setView(view);

        alertDialog = builder.create();
        alertDialog.show();
    }

    public void okButtonClick(){

        Toast.makeText(this,"yesssssss",Toast.LENGTH_SHORT).show();

    }


}
