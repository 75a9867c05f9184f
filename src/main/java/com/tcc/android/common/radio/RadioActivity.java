/*
 * Shows the weekly radio schedule as seven day pages starting on Monday, and reflects the playback
 * service's state in a status line and an animated bar image. The service reports state through
 * local broadcasts. onStart registers the receiver built in onCreate, onStop removes it, and each
 * broadcast goes to updateStatus. On each resume, prepareRadioService either binds to a running
 * service, whose connection rebroadcasts the current state once and unbinds, or clears the status
 * when none is running.
 */
package com.tcc.android.common.radio;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.tcc.android.torinogranata.R;

import java.text.DateFormatSymbols;
import java.util.Calendar;

import app.ui.AppUtils;
import app.ui.BaseActivity;

import app.radio.ProgrammesFragment;

public class RadioActivity extends BaseActivity {

    /**
     * Used only as a one-shot query. Once connected, it makes the service broadcast its current
     * player state as a string, which reaches statusReceiver like any other state change. It then
     * unbinds at once, so the activity does not stay bound.
     */
    public ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            RadioService.LocalBinder binder = (RadioService.LocalBinder)service;
            radioService =  binder.getService();

            if (radioService != null) {
                Intent stateBroadcast = new Intent(RadioService.SERIVE_RESULT);
                stateBroadcast.putExtra(RadioService.SERIVE_MESSAGE, String.valueOf(radioService.playerState));
                radioService.localBroadcastManager.sendBroadcast(stateBroadcast);
            }

            unbindService(serviceConnection);
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
        }
    };
    /**
     * Set from the binder on connection and kept after the immediate unbind.
     */
    public RadioService radioService;

    /**
     * Short weekday names reordered Monday first, with index 0 Monday through 6 Sunday. Filled in
     * onCreate and read by the pager for its titles.
     */
    public String[] weekdayLabels;
    public static final int DEFAULT_FLAG = 0;
    /**
     * Calendar.DAY_OF_WEEK value, Sunday 1 through Saturday 7, set only in onCreate.
     */
    public int currentDay;

    public ImageView barImageView;
    public TextView statusText;
    public BroadcastReceiver statusReceiver;

    /**
     * Walks every running service the activity manager returns, looking for one whose class name
     * matches RadioService. If found, binding triggers serviceConnection's state rebroadcast.
     * Otherwise updateStatus with an empty string hides the bar animation and blanks the status
     * text through its default case.
     */
    public final void prepareRadioService() {
        boolean isServiceActive = false;
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if ("com.tcc.android.common.radio.RadioService".equals(service.service.getClassName())) {
                isServiceActive = true;
                break;
            }
        }

        if (isServiceActive) {
            Intent mServiceIntent = new Intent(this, RadioService.class);
            bindService(mServiceIntent, serviceConnection, Context.BIND_AUTO_CREATE);
        }else{
            updateStatus("");
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView( R.layout.home_conteiner_radio);

        String title = getResources().getString(R.string.radio_name);

        boolean toolbarSideLogo = true;
        // For two specific package names, the title gets a leading space and the toolbar side logo
        // is turned off.
        if (getResources().getString(R.string.package_name).equals("com.tcc.android.tmwradio")
                || getResources().getString(R.string.package_name).equals("com.tcc.android.rbn")) {
            title = " " + title;
            toolbarSideLogo = false;
        }
        setupToolbar(savedInstanceState, false, toolbarSideLogo);


        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(title);
        }


        Calendar calendar = Calendar.getInstance();
        currentDay = calendar.get(Calendar.DAY_OF_WEEK);

        int logoSide = getResources().getDimensionPixelSize(R.dimen.logo_section);

        Drawable logo = ResourcesCompat.getDrawable(getResources(), R.drawable.radio_icon, null);
        if (logo != null) {
            Bitmap logoBitmap = ((BitmapDrawable) logo).getBitmap();
            logoBitmap = AppUtils.scaleBitmap(logoBitmap, logoSide, logoSide);
            logo = new BitmapDrawable(getResources(), logoBitmap);

            setLogo(logo);
        }

        DateFormatSymbols symbols = new DateFormatSymbols();
        String weekdays[] = symbols.getShortWeekdays();
        weekdayLabels = new String[7];
        // Arriva con Domenica Lunedi ecc...
        // voglio Lunedi Martedi... domenica
        String sunday = "";
        // getShortWeekdays returns eight entries: index 0 is empty and 1 Sunday through 7
        // Saturday. The loop skips 0, holds Sunday aside and shifts 2..7 down by two. For example,
        // Monday at 2 lands in slot 0 and Saturday at 7 in slot 5, then Sunday fills slot 6.
        for (int i = 0; i < weekdays.length; i++) {
            if (i == 0) {
                // salto
            } else if (i == 1) {
                sunday = weekdays[i];
            } else {
                weekdayLabels[i - 2] = weekdays[i];
            }
        }
        weekdayLabels[6] = sunday;

        // setup dei fragment per ciascun giorno della settimana
        WeekdayPagerAdapter pagerAdapter = new WeekdayPagerAdapter(getSupportFragmentManager());

        int pagerDay;
        // currentDay Domenica = 1, Lunedi = 2 ...
        // sostituzione corretta dei giorni in weekdayLabels, 0: LUNEDI, 2: MERCOLEDI, 6: DOMENICA
        if (currentDay == 1) {
            pagerDay = 6;
        } else {
            pagerDay = currentDay - 2;
        }

        setupPager(pagerAdapter);
        if (viewPager != null) {
            viewPager.setCurrentItem(pagerDay);
        }



        loadBannerAd("radio", null);


        AppUtils.initAnalytics(getApplication(), "/radio/");

        // The bar background is an animation drawable started here. Later, updateStatus only
        // toggles its visibility.
        barImageView = findViewById(R.id.barre);
        barImageView.setBackgroundResource(R.drawable.barre);
        if(barImageView!=null){
            AnimationDrawable frameAnimation =
                    (AnimationDrawable) barImageView.getBackground();
            if (frameAnimation!=null){
                frameAnimation.start();
            }
        }

        statusText = findViewById(R.id.status);

        // Built here but registered only in onStart, which runs after onCreate, so the receiver
        // exists before registration.
        statusReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String radioStatus = intent.getStringExtra(RadioService.SERIVE_MESSAGE);
                updateStatus(radioStatus);
            }
        };
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);

        getMenuInflater().inflate(R.menu.radio, menu);

        MenuItem notifItem = menu.findItem(R.id.menu_notif);
        // The notification item shows only when the notif integer resource is positive and a
        // connection is available.
        boolean isNotifEnabled = getResources().getInteger(R.integer.notif) > 0;
        boolean isConnectionAvailable = AppUtils.hasConnection(this);
        if (notifItem !=  null && isNotifEnabled && isConnectionAvailable) {
            notifItem.setVisible(true);
        } else {
            notifItem.setVisible(false);
        }


        // The TV item is made visible only when its website string is non-blank after trimming.
        // Otherwise it keeps the visibility it was inflated with.
        boolean hasRadioTvSite = getResources().getString(R.string.radio_website_tv).trim().length()>0;
        MenuItem telenoItem = menu.findItem(R.id.menu_tv);
        if (telenoItem != null && hasRadioTvSite) {
            telenoItem.setVisible(true);
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Both website items open their URL through a generic view intent. The call still falls
        // through to the base class, whose result is returned.
        if (item.getItemId() == R.id.menu_browser) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(getResources().getString(R.string.radio_website_home)));
            startActivity(intent);
        }

        if (item.getItemId() == R.id.menu_tv) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(getResources().getString(R.string.radio_website_tv)));
            startActivity(intent);
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs on every resume, so the status catches up with a service that started, stopped or
        // failed while the activity was stopped and its receiver unregistered.
        prepareRadioService();

        AppUtils.trackScreen(this, "Radio", getResources().getString(R.string.radio_name));
    }

    public class WeekdayPagerAdapter extends FragmentPagerAdapter {
        public WeekdayPagerAdapter(FragmentManager supportFragmentManager) {
            super(supportFragmentManager);
        }

        @Override
        public int getCount() {
            return 7;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return weekdayLabels[position];
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment = new ProgrammesFragment();

            Bundle args = new Bundle();
            // idg is the one-based Monday-first day, so Monday's page gets "1" and Sunday's "7".
            args.putString("idg", String.valueOf(position + 1));

            // Repeats the mapping from onCreate so that only the page for today gets isToday true.
            // For example, on Friday, day 6, only position 4 is marked.
            int currentTabDay = currentDay;
            // currentDay Domenica = 1, Lunedi = 2 ...
            if (currentDay == 1) {
                currentTabDay = 6;
            } else {
                currentTabDay = currentDay - 2;
            }
            if (currentTabDay == position) {
                args.putBoolean("isToday", true);
            } else {
                args.putBoolean("isToday", false);
            }
            fragment.setArguments(args);

            return fragment;
        }
    }



    /**
     * The View parameter is unused. A stop request is sent for the service before the new start
     * command.
     */
    public void startService(View view) {
        // riavvia il servizio da zero
        stopService( new Intent(this, RadioService.class));
        startService(new Intent(this, RadioService.class));
    }

    /**
     * When the service is running, it first binds so the current state is rebroadcast, then
     * requests the stop. The service's onDestroy broadcasts "-2" if a player was built, which
     * blanks the status text.
     */
    public void stopService(View view) {
        this.prepareRadioService();
        stopService(new Intent(this, RadioService.class));
    }

    @Override
    public void onStart() {
        super.onStart();
        LocalBroadcastManager.getInstance(this).registerReceiver(statusReceiver, new IntentFilter(RadioService.SERIVE_RESULT));
    }

    @Override
    public void onStop() {
        // Mirrors the registration in onStart. While stopped, the activity receives no state
        // broadcasts, which is why onResume queries the service again.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(statusReceiver);
        super.onStop();
    }

    /**
     * Takes the service state as a string. The bar animation is visible only for "3". For the
     * status text, "1" leaves the current text unchanged, "2" shows buffering, and "4" and "-1"
     * show the connection error. "3" and "-2" clear the text, and any other string is shown as is,
     * so the empty string from prepareRadioService also clears it.
     */
    public final void updateStatus(String radioStatus) {

        if(barImageView!=null){
            if(radioStatus.equals("3")){
                barImageView.setVisibility(View.VISIBLE);
            }else{
                barImageView.setVisibility(View.GONE);
            }
        }

        if(statusText!=null){
            // stati del player: 1 idle, 2 buffering, 3 ready, 4 ended; -1 errore, -2 servizio chiuso
            switch (radioStatus) {
                case "1":
                    statusText.setText(statusText.getText());
                    break;
                case "2":
                    statusText.setText("Buffering...");
                    break;
                case "3":
                    statusText.setText("");
                    break;
                case "4":
                    statusText.setText(getResources().getString(R.string.error_connection));
                    break;
                case "-1":
                    statusText.setText(getResources().getString(R.string.error_connection));
                    break;
                case "-2":
                    statusText.setText("");
                    break;
                default:
                    statusText.setText(radioStatus);
                    break;
            }
        }

    }

}
