/*
 * Shows a portrait-only onboarding sequence built with DhirOnBoard inside the binding's container.
 * It passes DhirOnBoard an intent for MainActivity and Config.ONBOARDINGLIMIT, and sets paging,
 * dot and skip options. It then adds eight screens that share the same title and description, the
 * last with a "let's go" button, and calls init. The skip button leads to letsGo. letsGo opens
 * MainActivity, stores "onboarding" as true in the "firstlaunch" preferences and closes this
 * screen.
 */
package app.galvozo.org;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import app.Config;
import app.galvozo.org.databinding.ActivityOnboardBinding;
import app.galvozo.org.onboard.DhirOnBoard;

public class OnboardActivity extends AppCompatActivity {


    /**
     * View binding whose onboardcontainer hosts the onboarding screens.
     */
    ActivityOnboardBinding binding;

    /**
     * Editor on the "firstlaunch" preferences; only letsGo writes through it.
     */
    SharedPreferences.Editor speditor;
    SharedPreferences sharedPreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityOnboardBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        // Fixed to portrait, so rotating the device does not recreate the sequence.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);


        // Preferences file name "firstlaunch"; letsGo sets its "onboarding" key.
        sharedPreferences = getSharedPreferences("firstlaunch", MODE_PRIVATE);
        speditor = sharedPreferences.edit();

        // MainActivity is given to DhirOnBoard as its target intent, the same activity letsGo
        // opens.
        Intent d_intent = new Intent(OnboardActivity.this, MainActivity.class);
        DhirOnBoard dob = new DhirOnBoard(OnboardActivity.this,binding.onboardcontainer,d_intent);

        // Every option is set before any screen is added and before init.
        dob.setAutoslide(false);
        dob.setLoop(true);
        dob.setLaunchlimit(Config.ONBOARDINGLIMIT);
        dob.setDotClickEnabled(true);

        dob.allowSkipButton(true);
        // Skipping leads to the same exit as finishing, so the onboarding flag is stored either
        // way.
        dob.setSkipButtonListener(new DhirOnBoard.skipButtonListener() {
            @Override
            public void onClick(View view) {
                letsGo(view);
            }
        });


        //LAUNCH SCREEN 1
        dob.addScreen(new DhirOnBoard.DhirBoardItem(dob)
                .addTitle("Unlock Your phone", getResources().getColor(R.color.colorSecondary))
                .addDescription("Unlock your phone with any network", getResources().getColor(R.color.colorAccent))
                .addImage(R.drawable.ic_launcher_foreground)
                .setBackgroundColor(getResources().getColor(R.color.colorAccent)));

        //LAUNCH SCREEN 2
        dob.addScreen(new DhirOnBoard.DhirBoardItem(dob)
                .addTitle("Unlock Your phone", getResources().getColor(R.color.colorSecondary))
                .addDescription("Unlock your phone with any network", getResources().getColor(R.color.colorAccent))
                .addImage(R.drawable.ic_launcher_foreground)
                .setBackgroundColor(getResources().getColor(R.color.colorSecondary)));

        //LAUNCH SCREEN 3
        dob.addScreen(new DhirOnBoard.DhirBoardItem(dob)
                .addTitle("Unlock Your phone", getResources().getColor(R.color.colorSecondary))
                .addDescription("Unlock your phone with any network", getResources().getColor(R.color.colorAccent))
                .addImage(R.drawable.ic_home));
        // Like screen 3, this screen and the two after it set no background colour of their own.
        dob.addScreen(new DhirOnBoard.DhirBoardItem(dob)
                .addTitle("Unlock Your phone", getResources().getColor(R.color.colorSecondary))
                .addDescription("Unlock your phone with any network", getResources().getColor(R.color.colorAccent))
                .addImage(R.drawable.ic_mood_bad));
        dob.addScreen(new DhirOnBoard.DhirBoardItem(dob)
                .addTitle("Unlock Your phone", getResources().getColor(R.color.colorSecondary))
                .addDescription("Unlock your phone with any network", getResources().getColor(R.color.colorAccent))
                .addImage(R.drawable.ic_share));
        dob.addScreen(new DhirOnBoard.DhirBoardItem(dob)
                .addTitle("Unlock Your phone", getResources().getColor(R.color.colorSecondary))
                .addDescription("Unlock your phone with any network", getResources().getColor(R.color.colorAccent))
                .addImage(R.drawable.ic_money_custom));
        dob.addScreen(new DhirOnBoard.DhirBoardItem(dob)
                .addTitle("Unlock Your phone", getResources().getColor(R.color.colorSecondary))
                .addDescription("Unlock your phone with any network", getResources().getColor(R.color.colorAccent))
                .addImage(R.drawable.ic_store_custom));
        //LAST LAUNCH SCREEN
        dob.addScreen(new DhirOnBoard.DhirBoardItem(dob)
                .addTitle("Unlock Your phone", getResources().getColor(R.color.colorSecondary))
                .addDescription("Unlock your phone with any network", getResources().getColor(R.color.colorAccent))
                .setBackgroundColor(getResources().getColor(R.color.colorSecondary))
                .addLetsGo("let's go", getResources().getColor(R.color.colorAccent), getResources().getColor(R.color.colorPrimary)));
        // Called last, once every option and all eight screens are in place.
        dob.init();

    }

    /**
     * The one exit from onboarding, called from the skip listener with the tapped view.
     */
    public void letsGo(View view) {
        startActivity(new Intent(this, MainActivity.class));
        // apply() writes in the background without blocking the click.
        speditor.putBoolean("onboarding", true).apply();
        // Removes onboarding from the back stack, so Back from MainActivity does not return here.
        finish();
    }

    @Override
    protected void onPause() {


        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();

    }
}
