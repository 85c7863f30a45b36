/*
 * Shows a grid of browse buttons, each filled with a bundled image, and turns a tap into a launch
 * of ListenedWebViewActivity carrying a "page" string for the chosen button. A long press fades
 * the button out, removes it from the layout and stores a per-button hidden flag through
 * BrowsePreferences. onCreateView reads those same flags each time the view is built, so a
 * dismissed button stays gone later; nothing here sets a flag back to false. View setup also
 * styles the action bar title, fades in a welcome view, hides the floating action button and pads
 * the container on API 19.
 */
package com.fa.sonatic.fragments;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.Button;
import android.widget.ImageButton;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.fa.sonatic.client.R;
import com.fa.sonatic.listened.BrowsePreferences;
import com.fa.sonatic.listened.ListenedWebViewActivity;
import com.fa.sonatic.utilities.TypefaceSpan;
import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.squareup.picasso.Picasso;

/**
 * Acts as both the click and the long-click listener for the buttons, so onClick and onLongClick
 * each dispatch on the view id. A view whose id has no case in a switch is ignored by that
 * handler.
 */
public class ListenedFragment extends BaseJamendoFragment implements View.OnClickListener, View.OnLongClickListener {
    /**
     * Hidden flags, one per button, filled from BrowsePreferences in onCreateView and read only
     * there to decide which buttons start out GONE. onLongClick never updates these fields; it
     * writes the stored preference directly, and the fields are refreshed only when onCreateView
     * runs again. They are boxed Booleans, so a null from getBoolean would throw a
     * NullPointerException when the if tests unbox it.
     */
    private Boolean booleanBoredHidden;
    private Boolean booleanChildrenHidden;
    private Boolean booleanChillHidden;
    private Boolean booleanClubHidden;
    private Boolean booleanConcentrationHidden;
    private Boolean booleanDinnerHidden;
    private Boolean booleanFallAsleepHidden;
    private Boolean booleanHappyHidden;
    private Boolean booleanPartyHidden;
    private Boolean booleanRomanticHidden;
    private Boolean booleanSadHidden;
    private Boolean booleanSportHidden;
    private Boolean booleanTravelHidden;
    private Boolean booleanTutorialHidden;
    private Boolean booleanCCHidden;
    private Boolean booleanESPNHidden;
    private Boolean booleanMKFHidden;
    private Boolean booleanMSPHidden;
    private Boolean booleanPSBHidden;
    private Boolean booleanVEVOHidden;
    private Boolean booleanVIVAHidden;

    /**
     * Public no-argument constructor, which the framework calls when it re-creates the fragment
     * after a configuration change or process death.
     */
    public ListenedFragment() {
    }

    /**
     * Factory that takes no arguments and attaches no Bundle, so the fragment builds itself
     * entirely from its layout and the stored preferences.
     */
    public static ListenedFragment newInstance() {
        return new ListenedFragment();
    }

    /**
     * Builds the whole screen on each call. It wires up the buttons, applies the stored hidden
     * flags, and then sets padding, the title and the welcome animation. Because the flags are
     * read here, a button hidden by a long press is still hidden when the view is rebuilt, for
     * example after rotation.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Uses the activity's inflater rather than the one passed in. attachToRoot is false
        // because the fragment manager adds the returned view to container itself.
        View root = getActivity().getLayoutInflater().inflate(R.layout.fragment_listenednew, container, false);

        // The FAB gets this fragment as its click listener, but onClick has no case for its id,
        // and the next lines set it GONE, so it has no visible effect.
        FloatingActionButton mFab = (FloatingActionButton) root.findViewById(R.id.fabbutton);
        mFab.setOnClickListener(this);
        mFab.setVisibility(View.GONE);

        // Each image button gets the same three steps: look it up by id, have Picasso load its
        // drawable into it, and route its taps and long presses here. Adding a button means
        // repeating these steps and adding matching cases to onClick, onLongClick and the flag
        // checks below.
        ImageButton Bored = (ImageButton) root.findViewById(R.id.BoredImageButton);
        // Picasso.with returns a shared loader; load(int) takes a drawable resource id, and into()
        // sets the decoded image on the button asynchronously instead of during inflation.
        Picasso.with(getActivity()).load(R.drawable.btn_listened_bored).into(Bored);
        Bored.setOnClickListener(this);
        Bored.setOnLongClickListener(this);

        ImageButton Children = (ImageButton) root.findViewById(R.id.ChildrenImageButton);
        Picasso.with(getActivity()).load(R.drawable.btn_listened_children).into(Children);
        Children.setOnClickListener(this);
        Children.setOnLongClickListener(this);

        Bored.setOnLongClickListener(this);

        ImageButton Chill = (ImageButton) root.findViewById(R.id.ChillImageButton);
        Picasso.with(getActivity()).load(R.drawable.btn_listened_chill).into(Chill);
        Chill.setOnClickListener(this);
        Chill.setOnLongClickListener(this);

        ImageButton Club = (ImageButton) root.findViewById(R.id.ClubImageButton);
        Picasso.with(getActivity()).load(R.drawable.btn_listened_club).into(Club);
        Club.setOnClickListener(this);
        Club.setOnLongClickListener(this);

        ImageButton Concentration = (ImageButton) root.findViewById(R.id.ConcentrationImageButton);
        Picasso.with(getActivity()).load(R.drawable.btn_listened_concentration).into(Concentration);
        Concentration.setOnClickListener(this);
        Concentration.setOnLongClickListener(this);

        ImageButton Dinner = (ImageButton) root.findViewById(R.id.DinnerImageButton);
        Picasso.with(getActivity()).load(R.drawable.btn_listened_dinner).into(Dinner);
        Dinner.setOnClickListener(this);
        Dinner.setOnLongClickListener(this);

        ImageButton FallAsleep = (ImageButton) root.findViewById(R.id.FallAsleepImageButton);
        Picasso.with(getActivity()).load(R.drawable.btn_listened_sleep).into(FallAsleep);
        FallAsleep.setOnClickListener(this);
        FallAsleep.setOnLongClickListener(this);

        ImageButton Happy = (ImageButton) root.findViewById(R.id.HappyImageButton);
        Picasso.with(getActivity()).load(R.drawable.btn_listened_happy).into(Happy);
        Happy.setOnClickListener(this);
        Happy.setOnLongClickListener(this);

        ImageButton Party = (ImageButton) root.findViewById(R.id.PartyImageButton);
        Picasso.with(getActivity()).load(R.drawable.btn_listened_party).into(Party);
        Party.setOnClickListener(this);
        Party.setOnLongClickListener(this);

        ImageButton Romantic = (ImageButton) root.findViewById(R.id.RomanticImageButton);
        Picasso.with(getActivity()).load(R.drawable.btn_listened_romantic).into(Romantic);
        Romantic.setOnClickListener(this);
        Romantic.setOnLongClickListener(this);

        ImageButton Sad = (ImageButton) root.findViewById(R.id.SadImageButton);
        Picasso.with(getActivity()).load(R.drawable.btn_listened_sad).into(Sad);
        Sad.setOnClickListener(this);
        Sad.setOnLongClickListener(this);

        ImageButton Sport = (ImageButton) root.findViewById(R.id.SportImageButton);
        Picasso.with(getActivity()).load(R.drawable.btn_listened_sport).into(Sport);
        Sport.setOnClickListener(this);
        Sport.setOnLongClickListener(this);

        ImageButton Travel = (ImageButton) root.findViewById(R.id.TravelImageButton);
        Picasso.with(getActivity()).load(R.drawable.btn_listened_travel).into(Travel);
        Travel.setOnClickListener(this);
        Travel.setOnLongClickListener(this);

        // Tutorial is a plain Button and only gets a long-click listener, so tapping it does
        // nothing in this class. Long-pressing it dismisses it like the image buttons, and its
        // state is stored under KEY_TUTORIAL_HIDDEN.
        Button Tutorial = (Button) root.findViewById(R.id.TutorialImageButton);
        Tutorial.setOnLongClickListener(this);

        ImageButton CC = (ImageButton) root.findViewById(R.id.CCImageButton);
        Picasso.with(getActivity()).load(R.drawable.btn_listened_cc).into(CC);
        CC.setOnClickListener(this);
        CC.setOnLongClickListener(this);

        ImageButton ESPN = (ImageButton) root.findViewById(R.id.ESPNImageButton);
        Picasso.with(getActivity()).load(R.drawable.btn_listened_espn).into(ESPN);
        ESPN.setOnClickListener(this);
        ESPN.setOnLongClickListener(this);

        ImageButton MKF = (ImageButton) root.findViewById(R.id.MKFImageButton);
        Picasso.with(getActivity()).load(R.drawable.btn_listened_mk).into(MKF);
        MKF.setOnClickListener(this);
        MKF.setOnLongClickListener(this);

        ImageButton MSP = (ImageButton) root.findViewById(R.id.MSPImageButton);
        Picasso.with(getActivity()).load(R.drawable.btn_listened_msp).into(MSP);
        MSP.setOnClickListener(this);
        MSP.setOnLongClickListener(this);

        // The PRS view id, the PSB variable and preference key, and the "psb" page extra all
        // belong to this one button. Keep them paired when renaming any of them.
        ImageButton PSB = (ImageButton) root.findViewById(R.id.PRSImageButton);
        Picasso.with(getActivity()).load(R.drawable.btn_listened_prs).into(PSB);
        PSB.setOnClickListener(this);
        PSB.setOnLongClickListener(this);

        ImageButton VEVO = (ImageButton) root.findViewById(R.id.VEVOImageButton);
        Picasso.with(getActivity()).load(R.drawable.btn_listened_vevo).into(VEVO);
        VEVO.setOnClickListener(this);
        VEVO.setOnLongClickListener(this);

        ImageButton VIVA = (ImageButton) root.findViewById(R.id.VIVAImageButton);
        Picasso.with(getActivity()).load(R.drawable.btn_listened_viva).into(VIVA);
        VIVA.setOnClickListener(this);
        VIVA.setOnLongClickListener(this);


        // Loads all 21 hidden flags before any visibility is changed. Each read passes
        // getActivity(), which is non-null here because onCreateView only runs while the fragment
        // is attached.
        booleanBoredHidden = BrowsePreferences.getBoolean(getActivity(), BrowsePreferences.KEY_BORED_HIDDEN);
        booleanChildrenHidden = BrowsePreferences.getBoolean(getActivity(), BrowsePreferences.KEY_CHILDREN_HIDDEN);
        booleanChillHidden = BrowsePreferences.getBoolean(getActivity(), BrowsePreferences.KEY_CHILL_HIDDEN);
        booleanClubHidden = BrowsePreferences.getBoolean(getActivity(), BrowsePreferences.KEY_CLUB_HIDDEN);
        booleanConcentrationHidden = BrowsePreferences.getBoolean(getActivity(), BrowsePreferences.KEY_CONCENTRATION_HIDDEN);
        booleanDinnerHidden = BrowsePreferences.getBoolean(getActivity(), BrowsePreferences.KEY_DINNER_HIDDEN);
        booleanFallAsleepHidden = BrowsePreferences.getBoolean(getActivity(), BrowsePreferences.KEY_FALLASLEEP_HIDDEN);
        booleanHappyHidden = BrowsePreferences.getBoolean(getActivity(), BrowsePreferences.KEY_HAPPY_HIDDEN);
        booleanPartyHidden = BrowsePreferences.getBoolean(getActivity(), BrowsePreferences.KEY_PARTY_HIDDEN);
        booleanRomanticHidden = BrowsePreferences.getBoolean(getActivity(), BrowsePreferences.KEY_ROMANTIC_HIDDEN);
        booleanSadHidden = BrowsePreferences.getBoolean(getActivity(), BrowsePreferences.KEY_SAD_HIDDEN);
        booleanSportHidden = BrowsePreferences.getBoolean(getActivity(), BrowsePreferences.KEY_SPORT_HIDDEN);
        booleanTravelHidden = BrowsePreferences.getBoolean(getActivity(), BrowsePreferences.KEY_TRAVEL_HIDDEN);
        booleanTutorialHidden = BrowsePreferences.getBoolean(getActivity(), BrowsePreferences.KEY_TUTORIAL_HIDDEN);
        booleanCCHidden = BrowsePreferences.getBoolean(getActivity(), BrowsePreferences.KEY_CC_HIDDEN);
        booleanESPNHidden = BrowsePreferences.getBoolean(getActivity(), BrowsePreferences.KEY_ESPN_HIDDEN);
        booleanMKFHidden = BrowsePreferences.getBoolean(getActivity(), BrowsePreferences.KEY_MKF_HIDDEN);
        booleanMSPHidden = BrowsePreferences.getBoolean(getActivity(), BrowsePreferences.KEY_MSP_HIDDEN);
        booleanPSBHidden = BrowsePreferences.getBoolean(getActivity(), BrowsePreferences.KEY_PSB_HIDDEN);
        booleanVEVOHidden = BrowsePreferences.getBoolean(getActivity(), BrowsePreferences.KEY_VEVO_HIDDEN);
        booleanVIVAHidden = BrowsePreferences.getBoolean(getActivity(), BrowsePreferences.KEY_VIVA_HIDDEN);

        // A true flag sets the button GONE, so it takes no space in the layout; a false flag
        // leaves the visibility from the layout file. Example: after a long press on Sad,
        // KEY_SAD_HIDDEN is true, so on the next onCreateView the Sad button never appears.
        if (booleanBoredHidden) {
            Bored.setVisibility(View.GONE);
        }

        if (booleanChildrenHidden) {
            Children.setVisibility(View.GONE);
        }

        if (booleanChillHidden) {
            Chill.setVisibility(View.GONE);
        }

        if (booleanClubHidden) {
            Club.setVisibility(View.GONE);
        }

        if (booleanConcentrationHidden) {
            Concentration.setVisibility(View.GONE);
        }

        if (booleanDinnerHidden) {
            Dinner.setVisibility(View.GONE);
        }

        if (booleanFallAsleepHidden) {
            FallAsleep.setVisibility(View.GONE);
        }

        if (booleanHappyHidden) {
            Happy.setVisibility(View.GONE);
        }

        if (booleanPartyHidden) {
            Party.setVisibility(View.GONE);
        }

        if (booleanRomanticHidden) {
            Romantic.setVisibility(View.GONE);
        }

        if (booleanSadHidden) {
            Sad.setVisibility(View.GONE);
        }

        if (booleanSportHidden) {
            Sport.setVisibility(View.GONE);
        }

        if (booleanTravelHidden) {
            Travel.setVisibility(View.GONE);
        }

        // The tutorial button follows the same rule, even though it is a Button and only reacts to
        // long presses.
        if (booleanTutorialHidden) {
            Tutorial.setVisibility(View.GONE);
        }

        if (booleanCCHidden) {
            CC.setVisibility(View.GONE);
        }

        if(booleanESPNHidden){
            ESPN.setVisibility(View.GONE);
        }

        if(booleanMKFHidden){
            MKF.setVisibility(View.GONE);
        }

        if(booleanMSPHidden){
            MSP.setVisibility(View.GONE);
        }

        if(booleanPSBHidden){
            PSB.setVisibility(View.GONE);
        }

        if(booleanVEVOHidden){
            VEVO.setVisibility(View.GONE);
        }

        if(booleanVIVAHidden){
            VIVA.setVisibility(View.GONE);
        }


        // On API 19 the content sits under the translucent system bars, so pad it by their insets
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
            // The equality test, not >=, limits this to API 19 exactly; every other version gets
            // no padding from this block.
            SystemBarTintManager tintManager = new SystemBarTintManager(getActivity());
            SystemBarTintManager.SystemBarConfig config = tintManager.getConfig();
            // Padding goes on container, the parent passed in by the fragment manager, not on
            // root, and container is used without a null check. The true argument asks
            // SystemBarTintManager for a top inset that includes the action bar height. The left
            // padding stays 0.
            container.setPadding(0, config.getPixelInsetTop(true), config.getPixelInsetRight(), config.getPixelInsetBottom());
        }

        // The title text comes from R.string.browse_capital, and a TypefaceSpan covers the whole
        // string from index 0 to s.length(). EXCLUSIVE_EXCLUSIVE keeps text inserted later at
        // either edge out of the span. The next statement casts the host to AppCompatActivity and
        // calls getSupportActionBar(), so the fragment must live in such an activity with a
        // support action bar set, or the cast or setTitle fails.
        SpannableString s = new SpannableString(getString(R.string.browse_capital));
        s.setSpan(new TypefaceSpan(getActivity(), "SeraSemiBold.ttf"), 0, s.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(s);

        // Fades in the view with id WelcomeButton over 1000 ms, easing in and out. The view is
        // found through root because getView() still returns null until onCreateView has returned.
        YoYo.with(Techniques.FadeIn).duration(1000).interpolate(new AccelerateDecelerateInterpolator()).playOn(root.findViewById(R.id.WelcomeButton));

        // This returned root is what getView() later hands back in onLongClick.
        return root;
    }

    /**
     * Each case builds the same explicit Intent for ListenedWebViewActivity and differs only in
     * the "page" extra, then replaces the default activity transition with a slide. Ids without a
     * case, such as the FAB's, do nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.BoredImageButton:
                Intent goToBored = new Intent(getActivity(), ListenedWebViewActivity.class);
                // The "page" string extra is the only data passed. Each case sends its own
                // lower-case value: bored, party, cc, espn, mkf, msp, psb, vevo, viva, happy, sad,
                // sport, concentration, chill, club, dinner, fallasleep, travel, romantic or
                // children.
                goToBored.putExtra("page", "bored");
                startActivity(goToBored);
                // overridePendingTransition is called right after startActivity so that it applies
                // to this launch: the new screen slides in from the right while the current one
                // slides out to the left.
                getActivity().overridePendingTransition(R.anim.slide_right_in_fa, R.anim.slide_left_out_fa);
                break;

            case R.id.PartyImageButton:
                Intent goToParty = new Intent(getActivity(), ListenedWebViewActivity.class);
                goToParty.putExtra("page", "party");
                startActivity(goToParty);
                getActivity().overridePendingTransition(R.anim.slide_right_in_fa, R.anim.slide_left_out_fa);
                break;

            case R.id.CCImageButton:
                Intent goToCC = new Intent(getActivity(), ListenedWebViewActivity.class);
                goToCC.putExtra("page", "cc");
                startActivity(goToCC);
                getActivity().overridePendingTransition(R.anim.slide_right_in_fa, R.anim.slide_left_out_fa);
                break;

            case R.id.ESPNImageButton:
                Intent goToESPN = new Intent(getActivity(), ListenedWebViewActivity.class);
                goToESPN.putExtra("page", "espn");
                startActivity(goToESPN);
                getActivity().overridePendingTransition(R.anim.slide_right_in_fa, R.anim.slide_left_out_fa);
                break;

            case R.id.MKFImageButton:
                Intent goToMKF = new Intent(getActivity(), ListenedWebViewActivity.class);
                goToMKF.putExtra("page", "mkf");
                startActivity(goToMKF);
                getActivity().overridePendingTransition(R.anim.slide_right_in_fa, R.anim.slide_left_out_fa);
                break;

            case R.id.MSPImageButton:
                Intent goToMSP = new Intent(getActivity(), ListenedWebViewActivity.class);
                goToMSP.putExtra("page", "msp");
                startActivity(goToMSP);
                getActivity().overridePendingTransition(R.anim.slide_right_in_fa, R.anim.slide_left_out_fa);
                break;

            // This case matches the PRS view id but sends "psb", the same spelling as the variable
            // and the preference key for this button.
            case R.id.PRSImageButton:
                Intent goToPSB = new Intent(getActivity(), ListenedWebViewActivity.class);
                goToPSB.putExtra("page", "psb");
                startActivity(goToPSB);
                getActivity().overridePendingTransition(R.anim.slide_right_in_fa, R.anim.slide_left_out_fa);
                break;

            case R.id.VEVOImageButton:
                Intent goToVEVO = new Intent(getActivity(), ListenedWebViewActivity.class);
                goToVEVO.putExtra("page", "vevo");
                startActivity(goToVEVO);
                getActivity().overridePendingTransition(R.anim.slide_right_in_fa, R.anim.slide_left_out_fa);
                break;

            case R.id.VIVAImageButton:
                Intent goToVIVA = new Intent(getActivity(), ListenedWebViewActivity.class);
                goToVIVA.putExtra("page", "viva");
                startActivity(goToVIVA);
                getActivity().overridePendingTransition(R.anim.slide_right_in_fa, R.anim.slide_left_out_fa);
                break;

            case R.id.HappyImageButton:
                Intent goToHappy = new Intent(getActivity(), ListenedWebViewActivity.class);
                goToHappy.putExtra("page", "happy");
                startActivity(goToHappy);
                getActivity().overridePendingTransition(R.anim.slide_right_in_fa, R.anim.slide_left_out_fa);
                break;

            case R.id.SadImageButton:
                Intent goToSad = new Intent(getActivity(), ListenedWebViewActivity.class);
                goToSad.putExtra("page", "sad");
                startActivity(goToSad);
                getActivity().overridePendingTransition(R.anim.slide_right_in_fa, R.anim.slide_left_out_fa);
                break;

            case R.id.SportImageButton:
                Intent goToSport = new Intent(getActivity(), ListenedWebViewActivity.class);
                goToSport.putExtra("page", "sport");
                startActivity(goToSport);
                getActivity().overridePendingTransition(R.anim.slide_right_in_fa, R.anim.slide_left_out_fa);
                break;

            case R.id.ConcentrationImageButton:
                Intent goToConcentration = new Intent(getActivity(), ListenedWebViewActivity.class);
                goToConcentration.putExtra("page", "concentration");
                startActivity(goToConcentration);
                getActivity().overridePendingTransition(R.anim.slide_right_in_fa, R.anim.slide_left_out_fa);
                break;

            case R.id.ChillImageButton:
                Intent goToChill = new Intent(getActivity(), ListenedWebViewActivity.class);
                goToChill.putExtra("page", "chill");
                startActivity(goToChill);
                getActivity().overridePendingTransition(R.anim.slide_right_in_fa, R.anim.slide_left_out_fa);
                break;

            case R.id.ClubImageButton:
                Intent goToClub = new Intent(getActivity(), ListenedWebViewActivity.class);
                goToClub.putExtra("page", "club");
                startActivity(goToClub);
                getActivity().overridePendingTransition(R.anim.slide_right_in_fa, R.anim.slide_left_out_fa);
                break;

            case R.id.DinnerImageButton:
                Intent goToDinner = new Intent(getActivity(), ListenedWebViewActivity.class);
                goToDinner.putExtra("page", "dinner");
                startActivity(goToDinner);
                getActivity().overridePendingTransition(R.anim.slide_right_in_fa, R.anim.slide_left_out_fa);
                break;

            case R.id.FallAsleepImageButton:
                Intent goToFallAsleep = new Intent(getActivity(), ListenedWebViewActivity.class);
                // The value is sent as the single word "fallasleep", even though the view id and
                // preference key spell it FallAsleep.
                goToFallAsleep.putExtra("page", "fallasleep");
                startActivity(goToFallAsleep);
                getActivity().overridePendingTransition(R.anim.slide_right_in_fa, R.anim.slide_left_out_fa);
                break;

            case R.id.TravelImageButton:
                Intent goToTravel = new Intent(getActivity(), ListenedWebViewActivity.class);
                goToTravel.putExtra("page", "travel");
                startActivity(goToTravel);
                getActivity().overridePendingTransition(R.anim.slide_right_in_fa, R.anim.slide_left_out_fa);
                break;

            case R.id.RomanticImageButton:
                Intent goToRomantic = new Intent(getActivity(), ListenedWebViewActivity.class);
                goToRomantic.putExtra("page", "romantic");
                startActivity(goToRomantic);
                getActivity().overridePendingTransition(R.anim.slide_right_in_fa, R.anim.slide_left_out_fa);
                break;

            case R.id.ChildrenImageButton:
                Intent goToChildren = new Intent(getActivity(), ListenedWebViewActivity.class);
                goToChildren.putExtra("page", "children");
                startActivity(goToChildren);
                getActivity().overridePendingTransition(R.anim.slide_right_in_fa, R.anim.slide_left_out_fa);
                break;
        }
    }

    /**
     * Each case follows the same steps: find the button again through getView(), start the
     * fade-out animation, set the button GONE, and store its hidden flag as true so onCreateView
     * hides it next time. This class offers no way back, because the flag is only ever written as
     * true.
     */
    @Override
    public boolean onLongClick(View v) {
        switch (v.getId()) {
            case R.id.BoredImageButton:
                // The lookup goes through getView(), which is the root returned from onCreateView.
                // This relies on the fragment's view still existing, which holds while one of its
                // buttons is delivering a long press.
                ImageButton Bored = (ImageButton) getView().findViewById(R.id.BoredImageButton);
                // hideItem only starts the animation. The visibility change and the stored flag
                // come from the two lines that follow in this case.
                hideItem(Bored);
                Bored.setVisibility(View.GONE);
                // savePref writes under the same key constant that onCreateView reads. Here
                // KEY_BORED_HIDDEN pairs with booleanBoredHidden there.
                BrowsePreferences.savePref(getActivity(), BrowsePreferences.KEY_BORED_HIDDEN, true);
                break;

            case R.id.PartyImageButton:
                ImageButton Party = (ImageButton) getView().findViewById(R.id.PartyImageButton);
                hideItem(Party);
                Party.setVisibility(View.GONE);
                BrowsePreferences.savePref(getActivity(), BrowsePreferences.KEY_PARTY_HIDDEN, true);
                break;

            // The tutorial view is cast to Button, not ImageButton. That works because hideItem
            // accepts any View.
            case R.id.TutorialImageButton:
                Button Tutorial = (Button) getView().findViewById(R.id.TutorialImageButton);
                hideItem(Tutorial);
                Tutorial.setVisibility(View.GONE);
                BrowsePreferences.savePref(getActivity(), BrowsePreferences.KEY_TUTORIAL_HIDDEN, true);
                break;

            case R.id.CCImageButton:
                ImageButton CC = (ImageButton) getView().findViewById(R.id.CCImageButton);
                hideItem(CC);
                CC.setVisibility(View.GONE);
                BrowsePreferences.savePref(getActivity(), BrowsePreferences.KEY_CC_HIDDEN, true);
                break;

            case R.id.ESPNImageButton:
                ImageButton ESPN = (ImageButton) getView().findViewById(R.id.ESPNImageButton);
                hideItem(ESPN);
                ESPN.setVisibility(View.GONE);
                BrowsePreferences.savePref(getActivity(), BrowsePreferences.KEY_ESPN_HIDDEN, true);
                break;

            case R.id.MKFImageButton:
                ImageButton MKF = (ImageButton) getView().findViewById(R.id.MKFImageButton);
                hideItem(MKF);
                MKF.setVisibility(View.GONE);
                BrowsePreferences.savePref(getActivity(), BrowsePreferences.KEY_MKF_HIDDEN, true);
                break;

            case R.id.MSPImageButton:
                ImageButton MSP = (ImageButton) getView().findViewById(R.id.MSPImageButton);
                hideItem(MSP);
                MSP.setVisibility(View.GONE);
                BrowsePreferences.savePref(getActivity(), BrowsePreferences.KEY_MSP_HIDDEN, true);
                break;

            // Matches the PRS view id and stores KEY_PSB_HIDDEN, which onCreateView reads into
            // booleanPSBHidden.
            case R.id.PRSImageButton:
                ImageButton PSB = (ImageButton) getView().findViewById(R.id.PRSImageButton);
                hideItem(PSB);
                PSB.setVisibility(View.GONE);
                BrowsePreferences.savePref(getActivity(), BrowsePreferences.KEY_PSB_HIDDEN, true);
                break;

            case R.id.VEVOImageButton:
                ImageButton VEVO = (ImageButton) getView().findViewById(R.id.VEVOImageButton);
                hideItem(VEVO);
                VEVO.setVisibility(View.GONE);
                BrowsePreferences.savePref(getActivity(), BrowsePreferences.KEY_VEVO_HIDDEN, true);
                break;

            case R.id.VIVAImageButton:
                ImageButton VIVA = (ImageButton) getView().findViewById(R.id.VIVAImageButton);
                hideItem(VIVA);
                VIVA.setVisibility(View.GONE);
                BrowsePreferences.savePref(getActivity(), BrowsePreferences.KEY_VIVA_HIDDEN, true);
                break;

            case R.id.HappyImageButton:
                ImageButton Happy = (ImageButton) getView().findViewById(R.id.HappyImageButton);
                hideItem(Happy);
                Happy.setVisibility(View.GONE);
                BrowsePreferences.savePref(getActivity(), BrowsePreferences.KEY_HAPPY_HIDDEN, true);
                break;

            case R.id.SadImageButton:
                ImageButton Sad = (ImageButton) getView().findViewById(R.id.SadImageButton);
                hideItem(Sad);
                Sad.setVisibility(View.GONE);
                BrowsePreferences.savePref(getActivity(), BrowsePreferences.KEY_SAD_HIDDEN, true);
                break;

            case R.id.SportImageButton:
                ImageButton Sport = (ImageButton) getView().findViewById(R.id.SportImageButton);
                hideItem(Sport);
                Sport.setVisibility(View.GONE);
                BrowsePreferences.savePref(getActivity(), BrowsePreferences.KEY_SPORT_HIDDEN, true);
                break;

            case R.id.ConcentrationImageButton:
                ImageButton Concentration = (ImageButton) getView().findViewById(R.id.ConcentrationImageButton);
                hideItem(Concentration);
                Concentration.setVisibility(View.GONE);
                BrowsePreferences.savePref(getActivity(), BrowsePreferences.KEY_CONCENTRATION_HIDDEN, true);
                break;

            case R.id.ChillImageButton:
                ImageButton Chill = (ImageButton) getView().findViewById(R.id.ChillImageButton);
                hideItem(Chill);
                Chill.setVisibility(View.GONE);
                BrowsePreferences.savePref(getActivity(), BrowsePreferences.KEY_CHILL_HIDDEN, true);
                break;

            case R.id.ClubImageButton:
                ImageButton Club = (ImageButton) getView().findViewById(R.id.ClubImageButton);
                hideItem(Club);
                Club.setVisibility(View.GONE);
                BrowsePreferences.savePref(getActivity(), BrowsePreferences.KEY_CLUB_HIDDEN, true);
                break;
            case R.id.DinnerImageButton:
                ImageButton Dinner = (ImageButton) getView().findViewById(R.id.DinnerImageButton);
                hideItem(Dinner);
                Dinner.setVisibility(View.GONE);
                BrowsePreferences.savePref(getActivity(), BrowsePreferences.KEY_DINNER_HIDDEN, true);
                break;

            case R.id.FallAsleepImageButton:
                ImageButton FallAsleep = (ImageButton) getView().findViewById(R.id.FallAsleepImageButton);
                hideItem(FallAsleep);
                FallAsleep.setVisibility(View.GONE);
                BrowsePreferences.savePref(getActivity(), BrowsePreferences.KEY_FALLASLEEP_HIDDEN, true);
                break;

            case R.id.TravelImageButton:
                ImageButton Travel = (ImageButton) getView().findViewById(R.id.TravelImageButton);
                hideItem(Travel);
                Travel.setVisibility(View.GONE);
                BrowsePreferences.savePref(getActivity(), BrowsePreferences.KEY_TRAVEL_HIDDEN, true);
                break;

            case R.id.RomanticImageButton:
                ImageButton Romantic = (ImageButton) getView().findViewById(R.id.RomanticImageButton);
                hideItem(Romantic);
                Romantic.setVisibility(View.GONE);
                BrowsePreferences.savePref(getActivity(), BrowsePreferences.KEY_ROMANTIC_HIDDEN, true);
                break;

            case R.id.ChildrenImageButton:
                ImageButton Children = (ImageButton) getView().findViewById(R.id.ChildrenImageButton);
                Children.setVisibility(View.GONE);
                hideItem(Children);
                BrowsePreferences.savePref(getActivity(), BrowsePreferences.KEY_CHILDREN_HIDDEN, true);
                break;

        }
        // Returns true for every id, including ids without a case. That marks the long press as
        // consumed, so Android does not also deliver a click on release, and no page opens after a
        // button is dismissed.
        return true;
    }

    /**
     * Plays YoYo's FadeOutDown on the given view for 1000 ms with an accelerate-decelerate curve.
     * It only animates; it changes neither the visibility nor the preferences, which its callers
     * handle.
     */
    public void hideItem(View view) {
        YoYo.with(Techniques.FadeOutDown).duration(1000).interpolate(new AccelerateDecelerateInterpolator()).playOn(view);
    }
}
