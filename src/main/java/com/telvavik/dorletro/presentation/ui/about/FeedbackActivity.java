/*
 * Runs a two-step feedback screen: first a list of reasons, then a form with email, reason,
 * message and up to three image attachments. After the region loads, the presenter fetches the
 * reasons and hands them to onReasonsLoaded, which fills the list, and tapping a reason swaps the
 * list for the form. Text watchers keep the send button enabled only while all fields are filled
 * and the email looks valid. Picked images are shown in attachmentsContainer while their URIs are
 * kept in the presenter, which sends the feedback and calls onFeedbackSuccess. Back returns from
 * the form to the list before it leaves the screen.
 */
package com.telvavik.dorletro.presentation.ui.about;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.telvavik.dorletro.R;
import com.telvavik.dorletro.data.database.FeedbackReason;
import com.telvavik.dorletro.data.database.Region;
import com.telvavik.dorletro.entity.Feedback;
import com.telvavik.dorletro.presentation.mvp.PresenterClass;
import com.telvavik.dorletro.presentation.ui.ErrorActivity;
import com.telvavik.dorletro.presentation.ui.activity.BaseMvpActivity;
import com.telvavik.dorletro.utils.KeyboardHelper;
import com.telvavik.dorletro.utils.Utils;

import java.util.List;

import jp.wasabeef.glide.transformations.CropSquareTransformation;
import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

@PresenterClass(FeedbackPresenter.class)
public class FeedbackActivity extends BaseMvpActivity<FeedbackPresenter> {

    /**
     * Request codes for the storage permission prompt and the gallery pick;
     * onRequestPermissionsResult and onActivityResult use these values to tell their callbacks
     * apart.
     */
    private static final int GALLERY_PERMISSION_REQUEST = 302;
    private static final int GALLERY_PICK_REQUEST = 301;
    /**
     * Limit on picked images; addAttachment compares it with the container's child count, which
     * also includes the trailing new-attachment view.
     */
    private static final int MAX_ATTACHMENTS = 3;

    @BindView(R.id.email) EditText emailEdit;
    @BindView(R.id.reason) EditText reasonEdit;
    @BindView(R.id.message) EditText messageEdit;
    @BindView(R.id.send_button) Button sendButton;
    @BindView(R.id.new_attachment) ImageView newAttachmentView;
    @BindView(R.id.attachments_container) ViewGroup attachmentsContainer;

    /**
     * Shared fade-in, played whenever the reasons list, the form or the new-attachment view is
     * shown again.
     */
    private Animation fadeInAnimation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        ButterKnife.bind(this);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_custom_24dp);
        fadeInAnimation = AnimationUtils.loadAnimation(this, R.anim.fade_in);
        setupKeyboardHelper();

        // The reason field is not typed into: focusing or tapping it goes through onBackPressed,
        // which, while the form is showing, hides the form and brings the reasons list back so
        // another reason can be chosen.
        reasonEdit.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus)
                onBackPressed();
        });
        reasonEdit.setOnClickListener(v -> onBackPressed());

        // One watcher is shared by all three fields, so any edit reruns checkEmptyFields.
        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                checkEmptyFields();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };

        reasonEdit.addTextChangedListener(textWatcher);
        emailEdit.addTextChangedListener(textWatcher);
        messageEdit.addTextChangedListener(textWatcher);

        // Starts the chain from region to reasons; onCurrentRegionLoaded continues it once the
        // region arrives.
        getPresenter().loadCurrentRegion();
    }

    private void setupKeyboardHelper() {
        KeyboardHelper keyboardHelper = new KeyboardHelper();
        // While the keyboard is visible the send button is GONE, and it becomes visible again when
        // the keyboard closes.
        keyboardHelper.initialize(this, findViewById(R.id.keyboard_helper), false, isVisible -> sendButton.setVisibility(isVisible ? View.GONE : View.VISIBLE));
    }

    @Override
    public void onCurrentRegionLoaded(Region region) {
        super.onCurrentRegionLoaded(region);
        // The region must be stored before anything is sent, because the presenter's system info
        // reads its id and name.
        getPresenter().setRegion(region);
        getPresenter().loadReasons();
    }

    public void onReasonsLoaded(List<FeedbackReason> reasons) {
        LayoutInflater inflater = LayoutInflater.from(this);

        // Each reason gets its own row in reasons_container; a tap on the row copies its title
        // into reasonEdit, and the presenter later matches that title back to a reason code.
        for (FeedbackReason reason : reasons) {
            View reasonView = inflater.inflate(R.layout.item_reason, null, false);
            ((TextView) reasonView.findViewById(R.id.reason)).setText(reason.getTitle());
            ((ViewGroup) findViewById(R.id.reasons_container)).addView(reasonView);

            reasonView.findViewById(R.id.reason).setOnClickListener(v -> {
                hideView(R.id.reasons_container);
                showView(R.id.feedback_container);
                findViewById(R.id.feedback_container).startAnimation(fadeInAnimation);
                // Setting the text fires the shared watcher, so the send button state is checked
                // again here.
                reasonEdit.setText(((TextView) v).getText());
                emailEdit.requestFocus();
                setTitle(R.string.feedback);
            });
        }
    }

    @OnClick(R.id.new_attachment)
    public void onNewAttachmentClick() {
        // With read permission the gallery picker opens at once; otherwise the permission is
        // requested, and onRequestPermissionsResult calls this method again once it is granted.
        if (Utils.hasPermission(Manifest.permission.READ_EXTERNAL_STORAGE)) {
            startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), GALLERY_PICK_REQUEST);
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, GALLERY_PERMISSION_REQUEST);
        }
    }

    /**
     * Adds a thumbnail for the picked image and registers its URI with the presenter; the
     * thumbnail's remove button undoes both steps and shows the add view again.
     */
    private void addAttachment(Uri uri) {
        View view = LayoutInflater.from(this).inflate(R.layout.item_feedback_attachment, attachmentsContainer, false);
        ImageView image = view.findViewById(R.id.image);
        int cornerRadius = (int) getResources().getDimension(R.dimen.banner_image_corner_radius);

        // insert before the trailing "new attachment" view
        attachmentsContainer.addView(view, attachmentsContainer.getChildCount() - 1);
        RequestOptions options = new RequestOptions();
        // The thumbnail is cropped to a square, and its corners are rounded by the radius read
        // above with no margin.
        options.centerCrop()
            .transforms(new CropSquareTransformation(), new RoundedCornersTransformation(cornerRadius, 0));

        Glide.with(this)
            .load(uri)
            .apply(options)
            .into(image);

        getPresenter().addAttachmentUri(uri);

        view.findViewById(R.id.remove).setOnClickListener(v -> {
            getPresenter().removeAttachmentUri(uri);
            attachmentsContainer.removeView(view);
            showView(newAttachmentView);
            fadeInAnimation.setDuration(400);
            newAttachmentView.startAnimation(fadeInAnimation);
        });

        // The container holds the attachments plus the add view, so with three images the count is
        // 4, which is above 3, and the add view is hidden; removing one image brings it back.
        if (attachmentsContainer.getChildCount() > MAX_ATTACHMENTS)
            hideView(newAttachmentView);
    }

    private void checkEmptyFields() {
        boolean emptyFields = TextUtils.isEmpty(emailEdit.getText()) || TextUtils.isEmpty(reasonEdit.getText()) || TextUtils.isEmpty(messageEdit.getText());
        boolean emailValid = emailEdit.getText().toString().replace(" ", "").matches(".+@.+\\.\\w+");
        sendButton.setEnabled(!emptyFields && emailValid);
        // The text colour follows the enabled state set just above and is greyed out while the
        // button is disabled.
        sendButton.setTextColor(getResources().getColor(sendButton.isEnabled() ? R.color.DefaultPrimaryButtonTextColor : R.color.DefaultDescriptionTextColor));
    }

    @OnClick(R.id.send_button)
    public void onSendButtonClicked() {
        sendFeedback();
    }

    /**
     * Builds the feedback from the fields' current text, and the presenter then fills in the
     * reason code; retries after an error call this method too.
     */
    private void sendFeedback() {
        Feedback feedback = new Feedback();
        feedback.setReasonTitle(reasonEdit.getText().toString());
        feedback.setEmail(emailEdit.getText().toString());
        feedback.setMessage(messageEdit.getText().toString());

        getPresenter().sendFeedback(feedback);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        boolean allPermissionsGranted = true;

        // Any entry that is not granted keeps the picker from opening.
        for (int grantResult : grantResults) {
            if (grantResult != PackageManager.PERMISSION_GRANTED)
                allPermissionsGranted = false;
        }

        if ((requestCode == GALLERY_PERMISSION_REQUEST) && allPermissionsGranted)
            onNewAttachmentClick();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, or a result for any other request code, adds nothing.
        if ((resultCode == RESULT_OK) && (requestCode == GALLERY_PICK_REQUEST))
            addAttachment(data.getData());
    }

    @Override
    public void onBackPressed() {
        // While the form is shown, back cancels any request in flight, unblocks the UI and returns
        // to the reasons list; it leaves the screen only when pressed from the list.
        if (!isViewVisible(R.id.reasons_container)) {
            if (isUiBloked()) {
                getPresenter().cancelFeedbackRequest();
                unblockUi();
            }

            hideView(R.id.feedback_container);
            showView(R.id.reasons_container);
            findViewById(R.id.reasons_container).startAnimation(fadeInAnimation);
            setTitle(R.string.reason);

        } else {
            super.onBackPressed();
        }
    }

    public void onFeedbackSuccess() {
        // RESULT_OK tells the screen that started this one that the feedback was sent.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    protected boolean retryActionAfterError(int actionCode, int button) {
        // The main error button resends using whatever the fields hold now; other buttons go to
        // the base class handling.
        if (button == ErrorActivity.MAIN_BUTTON) {
            sendFeedback();
            return true;

        } else {
            return super.retryActionAfterError(actionCode, button);
        }
    }
}
