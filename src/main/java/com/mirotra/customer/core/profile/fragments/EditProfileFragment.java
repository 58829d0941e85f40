package com.mirotra.customer.core.profile.fragments;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentActivity;

import api.ApiResponse;

import com.yalantis.ucrop.UCrop;
import com.mirotra.customer.core.base.activities.BaseActivity;
import com.mirotra.customer.core.base.fragments.BaseFragment;
import com.mirotra.customer.core.common.application.Application;
import com.mirotra.customer.core.common.helpers.ActionSheetHelper;
import com.mirotra.customer.core.common.helpers.BirthdayDatePickerDialog;
import com.mirotra.customer.core.common.helpers.DisplayFormatter;
import com.mirotra.customer.core.common.helpers.GalleryHelper;
import com.mirotra.customer.core.common.helpers.ImageLoader;
import com.mirotra.customer.core.common.helpers.Logger;
import com.mirotra.customer.core.common.helpers.MessageHelper;
import com.mirotra.customer.core.common.helpers.ResourceHelper;
import com.mirotra.customer.core.common.helpers.ViewStateSwitcher;
import com.mirotra.customer.core.common.misc.ActionItem;
import com.mirotra.customer.core.common.network.ErrorHandler;
import com.mirotra.customer.core.common.network.misc.JsonUtils;
import com.mirotra.customer.core.common.utils.AppUtils;
import com.mirotra.customer.core.common.utils.FileUtils;
import com.mirotra.customer.core.common.utils.TempFileHelper;
import com.mirotra.customer.core.common.CommonConstants;
import com.mirotra.customer.core.profile.network.dtos.AddressListResponse;
import com.mirotra.customer.core.store.network.dtos.StoreRef;
import com.yumasoft.ypos.pizzaexpress.customer.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.TimeZone;

import rx.Observable;
import scheduling.Schedulers2;
import analytics.Analytics;

/**
 * Edits the profile's name, birthday and avatar, then saves it and returns the saved profile to
 * the activity as JSON under "profile". The avatar is kept as a store reference (profile.store). A
 * newly cropped photo is uploaded only on save.
 */
public class EditProfileFragment extends BaseFragment {

    private static final String TAG = "EditProfileFragment";

    private AddressListResponse profile;
    private String pendingPhotoPath;
    private Uri croppedPhotoUri;

    private EditText firstNameEdit;
    private EditText lastNameEdit;
    private EditText birthdayEdit;
    private ImageView avatarView;

    private ViewStateSwitcher loadingView;

    public static EditProfileFragment newInstance(String profileJson) {

        Bundle args = new Bundle();
        args.putInt("layoutIdArg", R.layout.profile_f_edit);
        args.putString("profile", profileJson);

        EditProfileFragment fragment = new EditProfileFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            String profileJson = args.getString("profile", null);
            if (profileJson != null) {
                profile = JsonUtils.fromJson(profileJson, AddressListResponse.class);
            }
        }
        Analytics.trackScreen("mirotra.customer.profile.edit");
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        BaseActivity baseActivity = getBaseActivity();
        Objects.requireNonNull(baseActivity);
        View toolbarSubmitButton = LayoutInflater.from(baseActivity).inflate(R.layout.common_ui_submit_button, null);
        toolbarSubmitButton.setOnClickListener(this::onToolbarSaveClicked);
        ImageView toolbarSubmitIcon = toolbarSubmitButton.findViewById(R.id.submit);
        toolbarSubmitIcon.setImageDrawable(ResourceHelper.getTintedDrawable(R.drawable.ic_checkmark_big, R.color.icon_color_primary));

        baseActivity.addToolbarButton(toolbarSubmitButton);
        
        Button saveButton = view.findViewById(R.id.profile_save);
        saveButton.setOnClickListener(this::onSaveButtonClicked);

        avatarView = view.findViewById(R.id.profile_avatarHolder);
        firstNameEdit = view.findViewById(R.id.first_name_edit);
        lastNameEdit = view.findViewById(R.id.last_name_edit);
        birthdayEdit = view.findViewById(R.id.birthday_edit);

        ViewStateSwitcher.Builder loadingBuilder = new ViewStateSwitcher.Builder();
        loadingBuilder.loadingView(view.findViewById(R.id.loading_ui));
        loadingBuilder.contentView(view.findViewById(R.id.content_ui));
        loadingBuilder.inAnimation(R.anim.new_fade_in);
        loadingBuilder.outAnimation(R.anim.new_fade_out);
        loadingView = loadingBuilder.build();

        if (profile != null) {
            avatarView.setOnClickListener(this::onAvatarClicked);

            firstNameEdit.setText(profile.firstName);
            lastNameEdit.setText(profile.lastName);

            // A birthday that is already set is shown read-only. Only a missing birthday gets the
            // picker.
            if (profile.birthday != null) {
                birthdayEdit.setText(DisplayFormatter.formatLocalizedShortDate(profile.birthday));
                birthdayEdit.setEnabled(false);
            }
            else {
                Drawable arrow = ResourceHelper.getTintedDrawable(R.drawable.ic_arrow_spinner, R.color.icon_color_primary);
                birthdayEdit.setCompoundDrawablesWithIntrinsicBounds(null, null, arrow, null);
                // Removing the key listener stops typing, so the date can only come from the
                // picker.
                birthdayEdit.setKeyListener(null);
                birthdayEdit.setOnFocusChangeListener(this::onBirthdayFocusChanged);
            }

            Drawable placeholder = ResourceHelper.getTintedDrawable(R.drawable.ic_user_avatar, R.color.icon_color_primary);
            StoreRef avatarStoreRef = profile.store;
            // Without a stored avatar id, only the placeholder is shown.
            if (avatarStoreRef != null && avatarStoreRef.id != null) {
                ImageLoader.load(avatarStoreRef.id, 256, true).placeholder(placeholder).into(avatarView);
            }
            else {
                avatarView.setImageDrawable(placeholder);
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Restores the path saved in onSaveInstanceState so the camera result can still be
        // handled.
        if (savedInstanceState != null) {
            pendingPhotoPath = savedInstanceState.getString("pending_photo_path");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The camera activity may outlive this fragment's instance. Keeping the path lets
        // onActivityResult find the photo after recreation. An empty path is not stored.
        if ( ! TextUtils.isEmpty(pendingPhotoPath)) {
            outState.putString("pending_photo_path", pendingPhotoPath);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK && getActivity() != null) {
            if (requestCode == CommonConstants.REQUEST_CODE_PICK_IMAGE || requestCode == CommonConstants.REQUEST_CODE_TAKE_PHOTO) { //taken photo or selected from gallery
                Uri photoUri = null;
                if (requestCode == CommonConstants.REQUEST_CODE_TAKE_PHOTO) {//photo taken with camera
                    // The path can only be missing if it was not set or not restored. Without it
                    // the camera output cannot be found.
                    if (TextUtils.isEmpty(pendingPhotoPath)) {
                        MessageHelper.showError(getActivity(), R.string.error);
                        Logger.error(new RuntimeException(" pendingPhotoPath is empty"));
                        return;
                    }
                    photoUri = Uri.parse(pendingPhotoPath);
                    // Cleared once used, so a later result cannot reuse an old photo.
                    pendingPhotoPath = null;
                }
                else {
                    photoUri = data.getData();
                }

                File dest;
                dest = TempFileHelper.createImageFile();

                if (dest == null || photoUri == null) {
                    showDialog(ActionSheetHelper.createMessageSheet(this, getString(R.string.error)));
                    return;
                }

                Uri destinationUri = Uri.fromFile(dest);
                UCrop.Options options = new UCrop.Options();
                options.setHideBottomControls(true);
                options.setCompressionFormat(Bitmap.CompressFormat.JPEG);
                options.setCompressionQuality(90);

                // Square crop, at most 1024x1024, saved as JPEG quality 90 into a new temp file.
                // The result comes back under REQUEST_CODE_CROP_IMAGE.
                Intent cropIntent = UCrop.of(photoUri, destinationUri)
                        .withOptions(options)
                        .withAspectRatio(1f, 1f)
                        .withMaxResultSize(1024, 1024)
                        .getIntent(getActivity());
                getActivity().startActivityForResult(cropIntent, CommonConstants.REQUEST_CODE_CROP_IMAGE);
            }
            else if (requestCode == CommonConstants.REQUEST_CODE_CROP_IMAGE) {//cropped avatar

                Uri resultUri = UCrop.getOutput(data);
                // Any crop result drops the previous avatar reference, so saving uses the new
                // upload or no avatar. A null output also falls back to the placeholder.
                profile.store = null;
                this.croppedPhotoUri = resultUri;
                if (resultUri != null) {
                    Bitmap bitmap;
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                    bitmap = BitmapFactory.decodeFile(croppedPhotoUri.getPath(), options);
                    avatarView.setImageBitmap(bitmap);
                }
                else {
                    Drawable placeholder = ResourceHelper.getTintedDrawable(R.drawable.ic_user_avatar, R.color.icon_color_primary);
                    avatarView.setImageDrawable(placeholder);
                }
            }
        }
    }

    @Override
    protected String getScreenName() {
        return TAG;
    }

    private void onToolbarSaveClicked(View v) {
        saveProfile();
    }

    private void onSaveButtonClicked(View v) {
        saveProfile();
    }

    private void onAvatarClicked(View v) {
        showAvatarOptions();
    }

    private void onBirthdayClicked(View v) {
        showBirthdayPicker(DisplayFormatter.parseDisplayDate(birthdayEdit.getText().toString(), true));
    }

    // the birthday field is not editable: the picker opens when it gets focus and on later clicks
    private void onBirthdayFocusChanged(View v, boolean hasFocus) {
        if (hasFocus) {
            showBirthdayPicker(DisplayFormatter.parseDisplayDate(birthdayEdit.getText().toString(), true));
            v.setOnClickListener(this::onBirthdayClicked);
        }
        else {
            v.setOnClickListener(null);
        }
    }

    private void saveProfile() {
        // The loading check ignores a second tap from either the toolbar or the form button while
        // a save is running.
        if (loadingView.isLoading() || profile == null) {
            return;
        }

        loadingView.showLoading();
        profile.firstName = firstNameEdit.getText().toString();
        profile.lastName = lastNameEdit.getText().toString();

        // Starts from the current avatar id, which may be null. After a crop or a removal,
        // profile.store is already null, so null is sent unless the upload below replaces it.
        Observable storeIdObservable = Observable.just((profile.store != null) ? profile.store.id : null);//pass existing store id if we have one and do not need to create new one

        if (croppedPhotoUri != null) {//if user has selected new image, we upload it
            String photoPath = FileUtils.getPath(getActivity(), croppedPhotoUri);
            File imageFile = new File(photoPath);
            // If the cropped file is gone, the upload is skipped and the chain keeps the id from
            // above.
            if (imageFile.exists()) {
                storeIdObservable = Application.getComponent().getImageRepository().uploadAvatar(imageFile).toObservable()
                        .map(res -> extractStoreId((ApiResponse) res))
                        .doOnNext(id -> setStoreId((String) id));
            }
        }

        storeIdObservable
                .flatMap(storeId -> updateProfile((String) storeId))
                .subscribe(info -> returnResult((AddressListResponse) info), error -> onSaveError((Throwable) error));
    }

    private static String extractStoreId(ApiResponse res) {
        return ((StoreRef) res.data).id;
    }

    private void setStoreId(String id) {
        profile.store = TextUtils.isEmpty(id) ? null : new StoreRef(id);
    }

    private Observable updateProfile(String storeId) {
        return Application.getComponent().getProfileRepository().updateProfile(profile).toObservable();
    }

    private void onSaveError(Throwable error) {
        // The answer can arrive after the view is gone. In that case nothing is shown.
        if ( ! isViewReady()) {
            return;
        }
        loadingView.showContent();
        showDialog(ErrorHandler.createErrorDialog(error, this));
    }

    private void returnResult(AddressListResponse info) {
        Activity a = getActivity();
        if (a != null) {
            Intent i = new Intent();
            i.putExtra("profile", JsonUtils.toJson(info));
            a.setResult(Activity.RESULT_OK, i);
            a.finish();
        }
    }

    private void showAvatarOptions() {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }

        List<ActionItem> list = new ArrayList<>();
        // Remove is offered only when there is an avatar to remove: a stored one or a fresh crop.
        if ((profile.store != null && ! TextUtils.isEmpty(profile.store.id)) || croppedPhotoUri != null) {
            list.add(new ActionItem(getString(R.string.all_button_remove), this::onRemoveAvatar));
        }
        if (createCameraIntent(activity) != null) {
            list.add(new ActionItem(getString(R.string.all_button_takePhoto), x -> onTakePhotoClicked(activity, x)));
        }
        list.add(new ActionItem(getString(R.string.all_button_choosePhoto), x -> onChoosePhotoClicked(activity, x)));
        showDialog(ActionSheetHelper.createActionSheet(list, activity));
    }

    private void onRemoveAvatar(DialogInterface dialog) {
        clearAvatar();
    }

    private void onTakePhotoClicked(FragmentActivity activity, DialogInterface dialog) {
        openCamera(activity);
    }

    private void onChoosePhotoClicked(FragmentActivity activity, DialogInterface dialog) {
        openGallery(activity);
    }


    private void openCamera(final FragmentActivity activity) {
        final Intent intent = createCameraIntent(activity);
        if (intent != null) {
            Application.getComponent().getPermissions().request(Manifest.permission.CAMERA)
                    .observeOn(io.reactivex.rxjava3.schedulers.Schedulers.from(ContextCompat.getMainExecutor(activity)))
                    .take(1)
                    .firstOrError()
                    .subscribe(granted -> onCameraPermissionResult(activity, intent, granted), error -> reportError(error))
            ;
        }
        else {
            showDialog(ActionSheetHelper.createMessageSheet(this, getString(R.string.camera_not_found)));
        }
    }

    /**
     * Returns null when no app can take a picture. That hides the camera option and makes
     * openCamera show a message instead.
     */
    private Intent createCameraIntent(Context context) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        boolean cameraHasActivityHandler = intent.resolveActivity(context.getPackageManager()) != null;
        if (cameraHasActivityHandler) {
            return intent;
        }
        return null;
    }

    private static void reportError(Throwable throwable) {
        Logger.error(throwable);
        Logger.error(throwable);
    }

    private void onCameraPermissionResult(FragmentActivity activity, Intent intent, Boolean granted) {
        if (granted) {
            File photoFile;
            photoFile = TempFileHelper.createImageFile();
            if (photoFile != null) {
                // The "file:" prefix lets Uri.parse in onActivityResult produce a file URI for the
                // cropper. The camera app instead gets a FileProvider content URI it can write to.
                pendingPhotoPath = "file:" + photoFile.getAbsolutePath();
                Uri photoURI = FileProvider.getUriForFile(activity, "com.yumasoft.ypos.pizzaexpress.customer.provider", photoFile);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                activity.startActivityForResult(intent, CommonConstants.REQUEST_CODE_TAKE_PHOTO);
            }
            else {
                showDialog(ActionSheetHelper.createMessageSheet(this, getString(R.string.unexpected_error_occurred)));
            }
        } else {
            Logger.error(new Throwable(getString(R.string.camera_permission_is_not_granted)));
        }
    }


    /*
    returns silently if user denies storage permission
     */
    private void openGallery(FragmentActivity activity) {
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, CommonConstants.REQUEST_CODE_STORAGE_PERMISSION);
        } else {
            GalleryHelper.open(activity);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only one permission was requested, so only the first result is checked. A denial does
        // nothing.
        if (requestCode == CommonConstants.REQUEST_CODE_STORAGE_PERMISSION && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            GalleryHelper.open(requireActivity());
        }
    }

    /**
     * Clears both the stored reference and any pending crop, so the next save sends no avatar.
     */
    private void clearAvatar() {
        profile.store = null;
        croppedPhotoUri = null;
        Drawable placeholder = ResourceHelper.getTintedDrawable(R.drawable.ic_user_avatar, R.color.icon_color_primary);
        avatarView.setImageDrawable(placeholder);
    }

    private void showBirthdayPicker(@Nullable Date birthday) {
        // UTC keeps the chosen day from shifting by the device's time-zone offset. The same
        // calendar is passed on to onBirthdaySet.
        final Calendar c = Calendar.getInstance();
        c.setTimeZone(TimeZone.getTimeZone("UTC"));
        if (birthday != null) {
            c.setTime(birthday);
        }

        BirthdayDatePickerDialog dialog = new BirthdayDatePickerDialog(
                AppUtils.getThemedContext(requireContext()),
                (view, year, month, dayOfMonth) -> onBirthdaySet(c, view, year, month, dayOfMonth),
                CommonConstants.EPOCH_YEAR,
                c.get(Calendar.MONTH),
                c.get(Calendar.DAY_OF_MONTH),
                true);
        dialog.setTitle("");
        // Dates after today cannot be chosen.
        dialog.getDatePicker().setMaxDate(new Date().getTime());
        showDialog(dialog);
        dialog.show();
    }

    private void onBirthdaySet(Calendar c, DatePicker view, int year, int month, int dayOfMonth) {
        // Only the date fields are replaced. The time of day stays as it was in the calendar built
        // by showBirthdayPicker.
        c.set(year, month, dayOfMonth);
        setBirthday(c.getTime());
    }

    private void setBirthday(@Nullable Date birthday) {
        // The dialog callback can arrive after the view is gone. In that case nothing is stored.
        if ( ! isViewReady()) {
            return;
        }
        // The chosen date is kept as picked. Only the displayed copy below has its year set to
        // 1904.
        profile.birthday = birthday;
        if (birthday != null) {
            Calendar c = Calendar.getInstance();
            c.setTimeZone(TimeZone.getTimeZone("UTC"));
            c.setTime(birthday);
            c.set(Calendar.YEAR, CommonConstants.EPOCH_YEAR);
            Date date = c.getTime();
            birthdayEdit.setText(DisplayFormatter.formatLocalizedShortDate(date));
        }
    }
}
