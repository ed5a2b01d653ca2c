/*
 * Shows a splash image animated to full opacity and zero offset over 1000 ms, then waits another
 * 1000 ms before routing. If the launching intent has a data URI or a "url" extra, MainActivity
 * opens with a "deeplink" action and the "burl" extra. Otherwise OnboardActivity opens. Back
 * presses are ignored while it shows.
 */
package app.galvozo.org;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

public class SplashActivity extends AppCompatActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        ImageView img = findViewById(R.id.splashimage);

        // Animation length in milliseconds; with the later 1000 ms delay the splash lasts about
        // two seconds.
        int anidura=1000;

        Runnable startActivityRunnable = new Runnable() {
            @Override
            public void run() {
                String deeplink = null;
                // The data URI wins over the "url" extra; when both are present, the URI is used.
                if (getIntent().getData() != null) {
                    deeplink = getIntent().getData().toString();
                } else if (getIntent().getExtras() != null && getIntent().getExtras().keySet().contains("url")) {
                    deeplink = getIntent().getStringExtra("url");
                }
                if (deeplink != null) {
                    startActivity(new Intent(getBaseContext(), MainActivity.class).setAction("deeplink").putExtra("burl", deeplink));
                    finish();
                } else {
                    goHome();
                }
            }
        };

        // Created on the main thread, so the delayed runnable runs there.
        Handler h = new Handler();
        img.animate()
                .setDuration(anidura)
                .alpha(1)
                .translationX(0)
                .setInterpolator(new AccelerateDecelerateInterpolator())
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        h.postDelayed(startActivityRunnable, 1000);
                    }
                });


    }
    public void goHome(){
        // Every launch without a deeplink goes through OnboardActivity, not straight to
        // MainActivity.
        Intent home=new Intent(getApplication(),OnboardActivity.class);
        startActivity(home);
        finish();
    }

    @Override
    public void onBackPressed() {
        //Not calling **super**, disables back button in current screen.
    }
}
