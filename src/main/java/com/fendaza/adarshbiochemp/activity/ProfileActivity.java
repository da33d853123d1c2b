/*
 * Loads the signed-in user's profile from the API each time the screen resumes, shows it in a
 * paged step-by-step view, and swaps to a success layout once a profile update is accepted. The
 * Retrofit callbacks never touch views; they post FetchProfileEvent or UpdateProfileEvent on
 * EventBus, and the two subscriber methods handle them on the main thread. The activity is
 * registered only between onStart and onStop. The appuser field holds the profile that
 * fetchProfile last stored, and updateProfile sends that same object back. The profileSaved flag
 * decides which layout getLayoutId returns.
 */
package com.fendaza.adarshbiochemp.activity;

import android.content.Intent;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.fendaza.adarshbiochemp.R;
import com.fendaza.adarshbiochemp.adapter.ProfilePagerAdapter;
import com.vellaza.baselib.AppBaseActivity;
import com.vellaza.baselib.ApiClientProvider;
import com.vellaza.baselib.ApiService;
import com.vellaza.baselib.model.Appuser;
import com.vellaza.baselib.model.AppuserInfo;
import com.vellaza.baselib.ui.ProgressDialogFragment;
import com.vellaza.baselib.util.ButtonBackgroundFactory;
import com.vellaza.baselib.util.SessionManager;
import com.vellaza.language.util.LanguageAppUtils;
import com.vellaza.profilelib.event.FetchProfileEvent;
import com.vellaza.profilelib.event.UpdateProfileEvent;

import me.relex.circleindicator.CircleIndicator;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ProfileActivity extends AppBaseActivity {
    private ProfilePagerAdapter profilePagerAdapter;
    private ViewPager viewPager;
    private ImageView rocketImage;
    SessionManager session;
    CircleIndicator pageIndicator;
    private AppuserInfo appuser;
    String languageCode;
    private ApiService apiService = ApiClientProvider.getApiService();
    private ImageView nextButton;
    boolean profileSaved = false;


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void OnFetchProfileEvent(FetchProfileEvent event) {


        // Only a 200 or 201 builds the pager; 401 ends the session. Any other code, including the
        // 0 that the failure path posts, shows the generic error over the empty pager.
        if (event.getStatusCode() == 200 || event.getStatusCode() == 201) {
            // This local shadows the field, but it holds the same object fetchProfile stored, now
            // carried in the event.
            AppuserInfo appuser = event.getAppuser();
            // A new adapter is built on every successful fetch, and a fetch runs on every resume,
            // so the pages are rebuilt each time the screen comes back.
            profilePagerAdapter = new ProfilePagerAdapter(getSupportFragmentManager(), appuser);
            viewPager.setAdapter(profilePagerAdapter);
            pageIndicator.setViewPager(viewPager);

        } else if (event.getStatusCode() == 401) {
            // Session is no longer accepted by the server
            handleUnauthorized();
        } else {
            Toast.makeText(this, getResources().getString(R.string.oops_something_went_wrong), Toast.LENGTH_SHORT).show();
        }
    }


    public void fetchProfile() {

        ProgressDialogFragment.show(this);

        // The header has the form "Token token=<token>,mobile_number=<number>", built from the
        // values SessionManager holds; updateProfile builds the same string.
        String authorizationHeader = "Token token=" + session.getToken() + ",mobile_number=" + session.getMobileNumber();

        apiService.getAppuser(authorizationHeader, languageCode).enqueue(new Callback<Appuser>() {
            @Override
            public void onResponse(Call<Appuser> call, Response<Appuser> response) {
                ProgressDialogFragment.dismissProgress();

                // An unsuccessful response posts its status with no profile, so a 401 reaches the
                // 401 branch of the handler.
                if (response.isSuccessful()) {

                    appuser = response.body().getAppuser();

                    // A null name is replaced with an empty string, so the profile posted here,
                    // and later sent by updateProfile, never carries a null name.
                    if (appuser.getName() == null) {
                        appuser.setName("");
                    }
                    EventBus.getDefault().post(new FetchProfileEvent(appuser, response.code()));

                } else {
                    EventBus.getDefault().post(new FetchProfileEvent(null, response.code()));
                }
            }

            @Override
            public void onFailure(Call<Appuser> call, Throwable t) {
                ProgressDialogFragment.dismissProgress();

                // 0 marks "no HTTP response at all", such as a network error; no real status uses
                // it, so it falls to the generic-error branch.
                EventBus.getDefault().post(new FetchProfileEvent(null, 0));

            }
        });

    }


    public void setCurrentPage(int position) {
        // Lets code outside this class move the pager to a given step, which also triggers the
        // rocket image change in onPageSelected.
        viewPager.setCurrentItem(position);
    }

    // Switches to the success screen once the profile has been saved
    @Override
    protected int getLayoutId() {
        // profileSaved is set to true only in onUpdateProfileEvent, just before it calls
        // setContentView with this result.
        if (profileSaved) {
            return R.layout.profile_successfully_saved;
        } else {
            return R.layout.activity_profile;
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        session = new SessionManager(this);
        viewPager = (ViewPager) findViewById(R.id.viewPagerProfile);
        rocketImage = (ImageView) findViewById(R.id.imgRocket);
        pageIndicator = (CircleIndicator) findViewById(R.id.pagerCircleIndicator);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int pos) {
            }

            @Override
            public void onPageSelected(int position) {
                // Page 0 maps to step one and page 1 to step two; every higher index, such as 2,
                // shows step three.
                if (position == 0) {
                    rocketImage.setImageResource(R.drawable.ic_rocket_step_one);
                } else if (position == 1) {
                    rocketImage.setImageResource(R.drawable.ic_rocket_step_two);
                } else {
                    rocketImage.setImageResource(R.drawable.ic_rocket_step_three);
                }

            }
        });

    }

    @Override
    protected void onPause() {
        super.onPause();
        // The progress dialog is closed on pause so it does not stay up while the screen is
        // hidden; the fetch callbacks close it as well when the call ends.
        ProgressDialogFragment.dismissProgress();
    }

    @Override
    protected void onResume() {
        // The language is read again on every resume, so returning after a language change
        // refetches the profile in the new language.
        languageCode = LanguageAppUtils.getLanguage().getCode();
        fetchProfile();
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registration is paired with the unregister in onStop; these events are posted with post
        // rather than postSticky, so one posted while the activity is stopped is not delivered to
        // it.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }


    public void updateProfile() {
        // The language code is refreshed here, so the update uses the current language even if it
        // changed after the last fetch.
        languageCode = LanguageAppUtils.getLanguage().getCode();
        Appuser appuserParent = new Appuser();
        // The API expects the profile wrapped in an Appuser envelope, the same shape getAppuser
        // returns.
        appuserParent.setAppuser(appuser);

        String authorizationHeader = "Token token=" + session.getToken() + ",mobile_number=" + session.getMobileNumber();

        apiService.updateAppuser(authorizationHeader, languageCode, appuserParent).enqueue(new Callback<Appuser>() {
            @Override
            public void onResponse(Call<Appuser> call, Response<Appuser> response) {
                if (response.isSuccessful()) {

                    AppuserInfo appuserInfo = response.body().getAppuser();
                    // The name the server returns is saved to the session, so other screens that
                    // read SessionManager see the updated name.
                    session.setUserName(appuserInfo.getName());

                    EventBus.getDefault().post(new UpdateProfileEvent(response.code()));
                } else {
                    // The HTTP status is posted as it is, so a 401 reaches the handler's 401 branch;
                    // other statuses get the generic error.
                    EventBus.getDefault().post(new UpdateProfileEvent(response.code()));
                }
            }

            @Override
            public void onFailure(Call<Appuser> call, Throwable t) {

                EventBus.getDefault().post(new UpdateProfileEvent(0));
            }
        });

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateProfileEvent(UpdateProfileEvent event) {
        if (event.getStatusCode() == 200 || event.getStatusCode() == 201) {
            profileSaved = true;

            // Because profileSaved is now true, getLayoutId returns the success layout, and this
            // call swaps the whole content view to it.
            setContentView(getLayoutId());
            nextButton = (ImageView) findViewById(R.id.imgNext);
            StateListDrawable image = ButtonBackgroundFactory.createBackground(getResources().getColor(R.color.primary_color_one));
            nextButton.setBackground(image);

            nextButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(ProfileActivity.this, MainActivity.class);
                    startActivity(intent);
                    finish();
                }
            });

        } else if (event.getStatusCode() == 401) {
            handleUnauthorized();
        } else {
            // Unlike a failed fetch, which stays on this screen, a failed save shows the error and
            // then moves on to MainActivity.
            Toast.makeText(this, getResources().getString(R.string.oops_something_went_wrong), Toast.LENGTH_SHORT).show();
            startActivity(new Intent(this, MainActivity.class));
            finish();
        }
    }

}
