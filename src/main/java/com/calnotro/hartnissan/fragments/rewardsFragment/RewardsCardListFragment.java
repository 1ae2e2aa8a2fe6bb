/*
 * Shows the user's saved reward cards from the local rewards database or, when there are none, a
 * menu to add a barcode, open auto rewards or go home. onCreateView loads the list once and gives
 * it to RewardCardListAdapter, with this fragment as the RewardListener, then picks which views
 * are visible. Tapping a card opens a dialog whose actions open the points inquiry page, the auto
 * rewards site or the barcode editor. Tapping delete asks for confirmation, deletes the card on
 * the server first, and only then removes it from the database and the list. Moves to other
 * fragments go through the host activity, which onAttach casts to OnFragmentChangeListener.
 */
package com.calnotro.hartnissan.fragments.rewardsFragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.calnotro.hartnissan.ItemOffsetDecoration;
import com.calnotro.hartnissan.R;
import com.calnotro.hartnissan.adapter.RewardCardListAdapter;
import com.calnotro.hartnissan.dao.DBRewards;
import com.calnotro.hartnissan.database.DatabaseManager;
import com.calnotro.hartnissan.database.IDatabaseRewardsManager;
import com.calnotro.hartnissan.fragments.HomeFragment;
import com.calnotro.hartnissan.listener.OnFragmentChangeListener;
import com.calnotro.hartnissan.listener.RewardListener;
import com.calnotro.hartnissan.marketing.DealershipApplication;
import com.calnotro.hartnissan.model.RewardsResponse;
import com.calnotro.hartnissan.utils.SharedDataUtils;
import com.calnotro.hartnissan.views.Progress;
import com.calnotro.hartnissan.volley.GsonRequest;

import java.util.List;

import net.openid.appauth.AppAuthConfiguration;
import net.openid.appauth.browser.BrowserDescriptor;
import net.openid.appauth.browser.BrowserSelector;
import net.openid.appauth.browser.CustomTabManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the adapter's RewardListener for taps on a card and as the click listener for every
 * menu button, which onClick tells apart by view id.
 */
public class RewardsCardListFragment extends Fragment implements RewardListener, View.OnClickListener {

    Toolbar toolbar;
    ImageButton back;
    private Context context;
    private Button btnAutoRewards, btnAddBarCode, btnCheckPoints, btnCancel, btnAddAdditionalBarCode;

    private View rootView;
    private RewardCardListAdapter adapter;
    private OnFragmentChangeListener fragmentChangeListener;
    private IDatabaseRewardsManager databaseManager;
    /**
     * Loaded once in onCreateView. The positions the adapter passes back index into this list, and
     * a successful delete removes the entry at that position.
     */
    private List<DBRewards> dbRewards;
    private LinearLayout rewardsMenuList;

    private TextView title, tvRewardsPointHeading;
    private RecyclerView recyclerView;
    /**
     * Progress dialog shared by the auto rewards launch and the delete request. Whichever of them
     * shows it stores it here, so its completion path can dismiss it.
     */
    private Dialog pDialog;
    private Progress progress;
    private Activity activity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.rewards_card_list, container, false);
        activity = getActivity();
        // Application context, used below for the database, the preference lookup and the toasts.
        context = activity.getApplicationContext();
        databaseManager = DatabaseManager.getInstance(context);
        // The header text view belongs to the host activity's layout, not to rootView, so each
        // navigation action below sets its text before switching fragments.
        title = getActivity().findViewById(R.id.headerText);
        title.setText("Reward Points");
        tvRewardsPointHeading = rootView.findViewById(R.id.heading_barcode);
        recyclerView = rootView.findViewById(R.id.recycerview_cardlist);
        progress = new Progress(activity);
        rewardsMenuList = rootView.findViewById(R.id.ll_rewards_menu);
        btnAutoRewards = rootView.findViewById(R.id.btn_auto_rewards);
        btnAddBarCode = rootView.findViewById(R.id.btn_add_barcode);
        btnCheckPoints = rootView.findViewById(R.id.btn_check_points);
        btnCancel = rootView.findViewById(R.id.btn_cancel);
        btnAddAdditionalBarCode = rootView.findViewById(R.id.btn_add_additional_barcode);

        // Order matters: the list must be loaded before the adapter is built from it and before
        // visibility is chosen from its size.
        initLocalDatabase();
        initRecyclerView();
        initRewardsMenu();
        setVisibilityForViews();
        return rootView;
    }

    private void initLocalDatabase()
    {
        // Whatever listRewards returns is kept as is; setVisibilityForViews and refresh both allow
        // for a null result.
        dbRewards = databaseManager.listRewards();
    }

    private void initRecyclerView() {

        toolbar = getActivity().findViewById(R.id.toolbar);
        // The back button sits in the activity's toolbar and pops the fragment back stack rather
        // than finishing the activity.
        back = toolbar.findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getFragmentManager().popBackStack();
            }
        });
        adapter = new RewardCardListAdapter(getActivity(), dbRewards, this);
        recyclerView.setAdapter(adapter);

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Two decorations stack here: a vertical divider between rows, then an offset around each
        // row taken from the small dimension resources.
        RecyclerView.ItemDecoration itemDecoration = new DividerItemDecoration(recyclerView.getContext(), DividerItemDecoration.VERTICAL);
        recyclerView.addItemDecoration(itemDecoration);

        ItemOffsetDecoration itemOffsetDecoration = new ItemOffsetDecoration(recyclerView.getContext(),
                R.dimen.left_small, R.dimen.top_small, R.dimen.right_small, R.dimen.bottom_small);
        recyclerView.addItemDecoration(itemOffsetDecoration);
    }

    private void initRewardsMenu() {
        btnAutoRewards.setOnClickListener(this);
        btnAddBarCode.setOnClickListener(this);
        btnCheckPoints.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
        btnAddAdditionalBarCode.setOnClickListener(this);
    }

    private void setVisibilityForViews() {
        // A null or empty list counts as having no cards. The list, its heading and the
        // add-another button are hidden and the starter menu is shown; one or more cards flip all
        // four views.
        if (dbRewards != null && (!dbRewards.isEmpty())) {
            recyclerView.setVisibility(View.VISIBLE);
            tvRewardsPointHeading.setVisibility(View.VISIBLE);
            btnAddAdditionalBarCode.setVisibility(View.VISIBLE);
            rewardsMenuList.setVisibility(View.GONE);
        } else {
            recyclerView.setVisibility(View.GONE);
            tvRewardsPointHeading.setVisibility(View.GONE);
            btnAddAdditionalBarCode.setVisibility(View.GONE);
            rewardsMenuList.setVisibility(View.VISIBLE);

        }
    }


    @Override
    public void handleRewardsListOnClick(final int clickedPosition) {
        Log.d("ID", "" + clickedPosition);

        LayoutInflater li = LayoutInflater.from(getActivity());
        // Inflated with no parent because the dialog receives the view through setView below.
        View promptsView = li.inflate(R.layout.custom_rewards_alert, null);
        final AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();

        promptsView.findViewById(R.id.checkpoints_alert).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                title.setText("Check Points");
                String barcode = (dbRewards.get(clickedPosition).getBarcodenumber());
                String lastName = (dbRewards.get(clickedPosition).getLastname());
                // The inquiry URL carries the dealer id stored in shared preferences. Barcode,
                // last name and URL go to RewardsCheckPointWebViewFragment as arguments, which it
                // needs to split the barcode and fill the page.
                String url = "https://www.flexstatonline.net/accountinquiry/?dealerid=" + SharedDataUtils.getPreferences(context, "dealerid", "");
                RewardsCheckPointWebViewFragment rewardsCheckPointWebViewFragment = new RewardsCheckPointWebViewFragment();
                Bundle bundle = new Bundle();
                bundle.putString("barcode", barcode);
                bundle.putString("lastname", lastName);
                bundle.putString("url", url);
                rewardsCheckPointWebViewFragment.setArguments(bundle);
                fragmentChangeListener.fragmentChange(rewardsCheckPointWebViewFragment);
                alertDialog.dismiss();
            }
        });
        promptsView.findViewById(R.id.autorewards_alert).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callAutoRewardsWebView();

                alertDialog.dismiss();
            }
        });

        promptsView.findViewById(R.id.edit_alert).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                title.setText("Edit Barcode");
                Bundle bundle = new Bundle();
                bundle.putString("edit", "Edit");
                // The edit flag and the database row id tell the barcode fragment which stored
                // card to change. The add paths pass no arguments at all.
                bundle.putLong("id", dbRewards.get(clickedPosition).getId());
                callBarCodeGeneratorFragment(bundle);
                alertDialog.dismiss();
            }
        });

        promptsView.findViewById(R.id.cancel_alert).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });

        alertDialog.setView(promptsView);
        alertDialog.show();
        alertDialog.setCancelable(true);
    }

    private void callAutoRewardsWebView() {
        // The dialog stored in pDialog is dismissed by triggerBrowser right after the browser
        // activity starts.
        pDialog = progress.showProgress();
        pDialog.setCanceledOnTouchOutside(false);
        triggerBrowser(getContext(), "https://autorewards.example");
    }

    /**
     * Opens url in a browser picked by AppAuth's default matcher. It uses a Custom Tab when that
     * browser supports one, otherwise a plain ACTION_VIEW. A null url does nothing.
     */
    public void triggerBrowser(Context context, String url) {
        if (url != null) {
            BrowserDescriptor browser = BrowserSelector.select(context, AppAuthConfiguration.DEFAULT.getBrowserMatcher());
            Uri uri = Uri.parse(url);
            Intent intent;
            if (browser == null || !browser.useCustomTab) {
                intent = new Intent(Intent.ACTION_VIEW);
            } else {
                // Only the Intent inside the CustomTabsIntent is kept, so the package, data, extra
                // and flags set below go onto it just as they go onto a plain view intent.
                intent = getCustomTabIntent(context).intent;
            }
            if (browser != null)
                intent.setPackage(browser.packageName);
            intent.setData(uri);
            intent.putExtra("android.support.customtabs.extra.TITLE_VISIBILITY", CustomTabsIntent.NO_TITLE);
            // FLAG_ACTIVITY_NEW_TASK lets startActivity work even when the given context is not an
            // activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            progress.dismissProgress(pDialog);
        }
    }

    /**
     * Builds the tab's styling: a black toolbar, no title, and the same slide-in-left and
     * slide-out-left pair for both opening and closing.
     */
    public static CustomTabsIntent getCustomTabIntent(Context context) {
        return new CustomTabManager(context)
                .createTabBuilder()
                .setToolbarColor(ActivityCompat.getColor(context, R.color.black))
                .setShowTitle(false)
                .setStartAnimations(context, R.anim.anim_slide_in_left, R.anim.anim_slide_out_left)
                .setExitAnimations(context, R.anim.anim_slide_in_left, R.anim.anim_slide_out_left)
                .build();
    }

    @Override
    public void handleRewardsDeleteOnClick(final int clickedPosition) {
        Log.d("ID", "" + clickedPosition);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AppCompatAlertDialogStyle);
        builder.setTitle("Delete!");
        builder.setMessage("Are you sure you want to delete this Card?");
        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Deleting needs the network because the server record is removed first. When
                // offline, only a toast is shown and nothing is changed.
                if (DealershipApplication.isConnection(activity.getApplicationContext())) {
                    pDialog = progress.showProgress();
                    pDialog.setCanceledOnTouchOutside(false);
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("webservice", "registerRewardsDetails");
                        jsonObject.put("action", "delete");
                        // The server gets the card's barcode id, while the local delete below uses
                        // the database row id. Both come from the same list entry.
                        jsonObject.put("id", (dbRewards.get(clickedPosition).getBarcodeId()));
                        // The JSON is sent as a query parameter of a GET request. replaceAll then
                        // turns each space into %20 and leaves every other character as it is.
                        String url = "https://api.example/api/WebserviceMasterController.php?db_name=HNRewards&json=" + jsonObject.toString();
                        url = url.replaceAll(" ", "%20");
                        GsonRequest<RewardsResponse> gsonRequest = new GsonRequest<>(Request.Method.GET, url, RewardsResponse.class, null, new com.android.volley.Response.Listener<RewardsResponse>() {
                            @Override
                            public void onResponse(RewardsResponse rewardsResponse) {
                                // Only a success result code removes the card locally, and the
                                // database delete must return true before the entry leaves the
                                // list and the view refreshes. The server's message is toasted in
                                // either case.
                                if (rewardsResponse.getResultcode().equals("success")) {
                                    progress.dismissProgress(pDialog);
                                    if (databaseManager.deleteRewardById((dbRewards.get(clickedPosition)).getId())) {
                                        dbRewards.remove(clickedPosition);
                                        Log.d("reward", "deleted");
                                        refresh();
                                    } else {
                                        Log.d("reward", "not deleted");
                                    }

                                    Toast.makeText(activity.getApplicationContext(), rewardsResponse.getMessage(), Toast.LENGTH_SHORT).show();
                                } else {
                                    progress.dismissProgress(pDialog);
                                    // An empty server message falls back to a fixed failure toast.
                                    if (!rewardsResponse.getMessage().equals(""))
                                        Toast.makeText(activity.getApplicationContext(), rewardsResponse.getMessage(), Toast.LENGTH_SHORT).show();
                                    else
                                        Toast.makeText(activity.getApplicationContext(), "Something Went Wrong. Unable to Delete!", Toast.LENGTH_SHORT).show();
                                }
                            }
                        }, new com.android.volley.Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                // The progress dialog is always dismissed here, but the toast is
                                // shown only when Volley passes a non-null error.
                                progress.dismissProgress(pDialog);
                                Log.i("response", "" + (error != null ? error.getLocalizedMessage() : null));
                                if (error != null) {
                                    Toast.makeText(activity.getApplicationContext(), "Unable to Delete. Something isn't right!", Toast.LENGTH_LONG).show();
                                }
                            }
                        }, null);

                        // Volley runs the request asynchronously on the application's shared queue
                        // under this tag, so both listeners above run after this method has
                        // returned.
                        DealershipApplication.getInstance().addToRequestQueue(gsonRequest, "user_profile_category");
                    } catch (JSONException e) {
                        // If building the JSON fails, no request is queued, so the progress dialog
                        // is closed here.
                        progress.dismissProgress(pDialog);
                        e.printStackTrace();
                    }
                } else
                    Toast.makeText(activity.getApplicationContext(), "Internet Connection is Required to perform this action!", Toast.LENGTH_SHORT).show();
            }
        });
        builder.setNegativeButton(
                "Cancel",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    public void refresh() {
        // The views switch only when a delete has emptied the list. For example, removing the only
        // card leaves size 0, which hides the list and shows the starter menu. With cards left,
        // only the adapter is notified.
        if (dbRewards != null && dbRewards.size() == 0) {
            setVisibilityForViews();
        }

        adapter.notifyDataSetChanged();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The host must implement OnFragmentChangeListener. If it does not, the cast failure
            // is only logged and the listener stays null for the navigation calls in this class.
            fragmentChangeListener = (OnFragmentChangeListener) activity;
        } catch (ClassCastException e) {
            Log.i("", "" + e);
        }
    }

    @Override
    public void onClick(View v) {
        // Both add buttons lead to the same add flow. Check points from the menu, which is visible
        // only when there are no cards, first asks the user to add a barcode, since there is
        // nothing to look up.
        switch (v.getId()) {
            case R.id.btn_auto_rewards:
                callAutoRewardsWebView();
                break;
            case R.id.btn_add_barcode:
                title.setText("Add Barcode");
                callBarCodeGeneratorFragment(null);
                break;
            case R.id.btn_check_points:
                promptToCreateBarCode();
                break;
            case R.id.btn_cancel:
                fragmentChangeListener.fragmentChange(new HomeFragment());
                break;
            case R.id.btn_add_additional_barcode:
                title.setText("Add Barcode");
                callBarCodeGeneratorFragment(null);
                break;
        }
    }

    private void callBarCodeGeneratorFragment(Bundle bundle) {
        Barcode_Fragment barcodeFragment = new Barcode_Fragment();
        // A null bundle leaves the fragment without arguments, which is the add case; the edit
        // path passes its flag and row id.
        if (bundle != null) barcodeFragment.setArguments(bundle);
        fragmentChangeListener.fragmentChange(barcodeFragment);
    }

    private void promptToCreateBarCode() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.AppCompatAlertDialogStyle);
        builder.setTitle("Add BarCode");
        builder.setMessage("Please Add The BarCode Details In Order To Check Your Reward Points");
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            // The positive button opens the add-barcode flow. The negative button's empty listener
            // only lets the dialog close.
            public void onClick(DialogInterface dialog, int which) {
                callBarCodeGeneratorFragment(null);
            }
        });

        builder.setNegativeButton(
                "Cancel",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });

        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    @Override
    public void onResume() {
        // Records the screen name and class name with the application's screen logging helper
        // every time the fragment resumes.
        DealershipApplication.logCurrentScreenInFirebase(activity, "Reward Point Screen", getClass().getSimpleName());
        super.onResume();
    }
}
