/*
 * Lets the user ask for a payout of their points and lists their earlier payout requests from
 * Firestore. onCreate wires the views and then calls getRedeemPointsRequests. That method loads
 * the user's past requests and sums their points. It sets AVAILABLE_POINTS_TO_REDEEM to
 * ProfileFragment.TOTAL_POINTS minus that sum, and only then shows the redeem button.
 * redeemPointsRequest checks the form against that balance, writes a new request document and
 * finishes with RESULT_OK. If loading the history fails, the screen closes.
 */
package com.melvalia.videos;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.melvalia.videos.adapter.RedeemPointsAdapter;
import com.melvalia.videos.fragments.ProfileFragment;
import com.melvalia.videos.modal.RedeemPoints;
import com.melvalia.videos.utils.AppUtils;
import com.melvalia.videos.utils.Utility;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.Query;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class MusicallyRedeemPointsActivity extends AppCompatActivity implements RedeemPointsAdapter.ReedemPointsHistoryClickListner {

    private RadioGroup rgPaymentMethod;
    private RadioButton rbPaypal, rbPaytm;
    EditText edtNoOfPointsToRedeeem, edtPaymentId;
    Button btnRedeemPoint;
    RecyclerView recycleViewRedeemPoints;
    private List<RedeemPoints> redeemPoints;
    private RedeemPointsAdapter redeemPointsAdapter;
    /**
     * Balance left to redeem, set only after a successful history query; being static, its value
     * outlives this activity instance.
     */
    private static long AVAILABLE_POINTS_TO_REDEEM;
    private ProgressDialog mProgressDialog;
    TextView readFAQs;
    TextView tvNoRecords;
    int points, alreadyRedeemed;
    FirebaseFirestore db;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_redeem_points);
        Bundle bundle = getIntent().getExtras();
        // Both extras fall back to 0 when the bundle lacks them.
        points = bundle.getInt(AppUtils.RedeemPoints.POINTS, 0);
        alreadyRedeemed = bundle.getInt(AppUtils.RedeemPoints.ALREADY_REDEEMED, 0);

        rgPaymentMethod = findViewById(R.id.rgPaymentMethod);
        rbPaypal = findViewById(R.id.rbPaypal);
        rbPaytm = findViewById(R.id.rbPaytm);
        edtNoOfPointsToRedeeem = findViewById(R.id.edtNoOfPointsToRedeeem);
        edtPaymentId = findViewById(R.id.edtPaymentId);
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setCancelable(false);
        btnRedeemPoint = findViewById(R.id.btnRedeemPoint);
        // Kept hidden until the history query succeeds, because the redeem checks depend on the
        // balance that query computes.
        btnRedeemPoint.setVisibility(View.INVISIBLE);
        recycleViewRedeemPoints = findViewById(R.id.rv_redeempoint_history);
        readFAQs = findViewById(R.id.readFAQs);
        tvNoRecords = findViewById(R.id.tvNoRecords);
        readFAQs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Uri webpage = Uri.parse(AppUtils.FAQS_URL);
                Intent myIntent = new Intent(Intent.ACTION_VIEW, webpage);
                startActivity(myIntent);
            }
        });
        db = FirebaseFirestore.getInstance();
        btnRedeemPoint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                redeemPointsRequest();
            }
        });

        redeemPoints = new ArrayList<>();
        // The adapter holds this same list object; getRedeemPointsRequests refills it in place and
        // notifies the adapter, so the list must not be replaced with a new one.
        redeemPointsAdapter = new RedeemPointsAdapter(redeemPoints, getApplicationContext(), this);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false);
        recycleViewRedeemPoints.setLayoutManager(layoutManager);
        recycleViewRedeemPoints.setAdapter(redeemPointsAdapter);
        getRedeemPointsRequests();
    }

    /**
     * Checks run in order: payment ID, then minimum points, then available balance. Only the first
     * failing check shows a toast, and nothing is written unless all of them pass.
     */
    private void redeemPointsRequest() {
        long enteredpoints;
        try {
            enteredpoints = Long.parseLong(edtNoOfPointsToRedeeem.getText().toString());
        } catch (NumberFormatException e) {
            // Empty or non-numeric input becomes 0, which is then judged by the minimum-points
            // check.
            enteredpoints = 0;
        }
        // A trimmed ID shorter than five characters, blank included, is rejected.
        if (edtPaymentId.getText().toString().trim().equalsIgnoreCase("") || edtPaymentId.getText().toString().trim().length() < 5) {
            Toast.makeText(getApplicationContext(), "Please enter valid Payment Id", Toast.LENGTH_SHORT).show();
        } else if (enteredpoints < AppUtils.MINIMUM_POINTS_REQUIRED_FOR_REDEEM) {
            Toast.makeText(getApplicationContext(), "Minimum " + AppUtils.MINIMUM_POINTS_REQUIRED_FOR_REDEEM + " points required", Toast.LENGTH_SHORT).show();
        } else if (enteredpoints > AVAILABLE_POINTS_TO_REDEEM) {
            Toast.makeText(getApplicationContext(), "You can't redeem more than available points", Toast.LENGTH_SHORT).show();
        } else {
            mProgressDialog.setMessage("Please wait...");
            mProgressDialog.show();
            final Map<String, Object> redeemRequest = new HashMap<>();
            // The payout amount is points divided by 1000, rounded to two decimals; for example
            // 1234 points gives 1.234, stored as 1.23.
            float amount = roundTwoDecimals(Float.parseFloat(edtNoOfPointsToRedeeem.getText().toString()) / 1000);
            redeemRequest.put(AppUtils.RedeemPoints.POINTS, Long.parseLong(edtNoOfPointsToRedeeem.getText().toString()));
            redeemRequest.put(AppUtils.RedeemPoints.USER_EMAIL, ProfileFragment.userData.getEmail());
            redeemRequest.put(AppUtils.RedeemPoints.REQUESTED_DATE, Utility.getUTCTime());
            redeemRequest.put(AppUtils.RedeemPoints.PAYMENT_METHOD, rbPaypal.isChecked() ? AppUtils.RedeemPoints.PAYMENT_METHOD_PAYPAL : AppUtils.RedeemPoints.PAYMENT_METHOD_PAYTM);
            redeemRequest.put(AppUtils.RedeemPoints.PAYMENT_ID, edtPaymentId.getText().toString());
            redeemRequest.put(AppUtils.RedeemPoints.AMOUNT, amount);
            redeemRequest.put(AppUtils.RedeemPoints.IS_PAID, false);
            // document() with no argument makes a new auto-ID document, so each request is stored
            // separately and starts unpaid.
            db.collection(AppUtils.RedeemPoints.REDEEM_POINTS)
                    .document().set(redeemRequest).addOnSuccessListener(new OnSuccessListener<Void>() {
                @Override
                public void onSuccess(Void aVoid) {
                    mProgressDialog.cancel();
                    Intent returnIntent = new Intent();
                    // The entered points go back to the caller as text, read from the field when
                    // the write succeeds.
                    returnIntent.putExtra("result", edtNoOfPointsToRedeeem.getText().toString());
                    setResult(Activity.RESULT_OK, returnIntent);
                    finish();
                }
            }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception e) {
                    mProgressDialog.cancel();
                    Toast.makeText(getApplicationContext(), "Please try again!!!", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * Queries this user's requests by email, newest first by requested date. The progress dialog
     * blocks input until the query completes.
     */
    private void getRedeemPointsRequests() {
        mProgressDialog.setMessage("Please wait...");
        mProgressDialog.show();
        try {
            db.collection(AppUtils.RedeemPoints.REDEEM_POINTS)
                    .whereEqualTo(AppUtils.RedeemPoints.USER_EMAIL, ProfileFragment.userData.getEmail())
                    .orderBy(AppUtils.RedeemPoints.REQUESTED_DATE, Query.Direction.DESCENDING)
                    .get()
                    .addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
                        @Override
                        public void onComplete(@NonNull Task<QuerySnapshot> task) {
                            mProgressDialog.cancel();
                            if (task.isSuccessful()) {
                                long totalpoints = 0;
                                // Cleared first so a repeated load does not duplicate entries.
                                redeemPoints.clear();
                                for (QueryDocumentSnapshot document : task.getResult()) {
                                    RedeemPoints point = document.toObject(RedeemPoints.class);
                                    point.setId(document.getId());
                                    // Every returned request counts against the balance, whatever
                                    // its paid flag.
                                    totalpoints = totalpoints + point.getPoints();
                                    redeemPoints.add(point);
                                }
                                if (redeemPoints.size() > 0) {
                                    // Because results are sorted newest first, this prefills the
                                    // payment ID used most recently.
                                    edtPaymentId.setText(redeemPoints.get(0).getPaymentId());
                                } else {
                                    tvNoRecords.setVisibility(View.VISIBLE);
                                }
                                btnRedeemPoint.setVisibility(View.VISIBLE);
                                // For example, 5000 total points with past requests of 1000 and
                                // 1500 leaves 2500, which is also prefilled as the amount to
                                // redeem.
                                AVAILABLE_POINTS_TO_REDEEM = ProfileFragment.TOTAL_POINTS - totalpoints;
                                edtNoOfPointsToRedeeem.setText("" + AVAILABLE_POINTS_TO_REDEEM);
                                redeemPointsAdapter.notifyDataSetChanged();
                            } else {
                                // Without the history, the balance is unknown, so the screen
                                // closes instead of allowing a request.
                                Log.w("RedeemPoints", "Error getting documents.", task.getException());
                                finish();
                            }
                        }
                    }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception e) {
                    finish();
                    e.printStackTrace();
                }
            });
        } catch (Exception e) {
            // Catches errors thrown while building the query, such as a null
            // ProfileFragment.userData, and closes the screen.
            e.printStackTrace();
            mProgressDialog.cancel();
            finish();
        }
    }

    @Override
    public void redeemedPointsClick(RedeemPoints listDataModel) {

    }

    float roundTwoDecimals(float number) {
        // US symbols make the decimal separator a dot, which Float.valueOf can parse; a comma
        // separator would make the parse throw.
        DecimalFormat twoDForm = new DecimalFormat("#.##", DecimalFormatSymbols.getInstance(Locale.US));
        // The value round-trips through text, for example 1.234 becomes "1.23" and then 1.23;
        // trailing zeros are dropped.
        return Float.valueOf(twoDForm.format(number));
    }
}
