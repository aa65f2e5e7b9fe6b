/*
 * Screen where the user types a phone number or picks one from contacts, returning it to the
 * caller as the extra_phone result. Tapping the contacts icon first checks the read-contacts
 * permission: when held the contact picker opens; when missing, either a dialog leading to the app
 * settings or a system request is shown, and a grant opens the picker from
 * onRequestPermissionsResult. A picked contact's numbers are read with spaces and hyphens
 * stripped; one number fills the input directly, more open a chooser. Confirming with empty input
 * shows an error instead of finishing.
 */
package com.cydelix.sk2.pay.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract.CommonDataKinds;
import android.provider.ContactsContract.Contacts;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydelix.sk2.R;
import com.cydelix.sk2.util.PermissionUtils;
import com.cydelix.sk2.util.PromptDialogUtils;
import com.cydelix.sk2.view.activity.TitleBarActivity;

import org.xutils.x;

import java.util.ArrayList;
import java.util.List;

/**
 * 输入手机号，或从通讯录中选择号码
 */
public class AlipayRechargePickPhoneActivity extends TitleBarActivity implements View.OnClickListener {

    /**
     * Request code for the read-contacts permission, matched in onRequestPermissionsResult.
     */
    private static final int READ_CONTACTS_REQ = 100;

    /**
     * Request code for the contact picker, matched in onActivityResult.
     */
    private static final int REQ_PICK_CONTACTS = 1;

    private TextView priceView;
    private EditText phoneInput;
    private Button cancelButton;
    private ImageView contactsView;

    private double price;

    /**
     * The caller receives the chosen number in onActivityResult under its requestCode, as the
     * extra_phone string extra.
     */
    public static void start(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, AlipayRechargePickPhoneActivity.class);
        activity.startActivityForResult(intent, requestCode);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showHeader();
        final Intent intent = getIntent();
        // Falls back to 0 when the caller sends no price.
        price = intent.getDoubleExtra("extra_price", 0);

        setTitle(R.string.video_play_apliy);
        setContentView(R.layout.activity_send_pay_request);
        findViews();
        bindListeners();
    }

    private void findViews() {
        priceView = (TextView) findViewById(R.id.video_price);
        phoneInput = (EditText) findViewById(R.id.applayPhone);
        cancelButton = (Button) findViewById(R.id.cancel_btn);
        contactsView = (ImageView) findViewById(R.id.lxrView);
    }

    private void bindListeners() {
        cancelButton.setOnClickListener(this);
        contactsView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Despite its id, this button submits the typed number through confirmPhone.
            case R.id.cancel_btn:
                confirmPhone();
                break;
            case R.id.lxrView:
                // The picker opens here only when the permission is already held; otherwise it
                // opens after a grant in onRequestPermissionsResult.
                if (checkContactsPermission())
                    startActivityForResult(new Intent(Intent.ACTION_PICK, Contacts.CONTENT_URI), REQ_PICK_CONTACTS);
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case READ_CONTACTS_REQ:
                // An empty result array or a denial leaves the picker closed.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    startActivityForResult(new Intent(Intent.ACTION_PICK, Contacts.CONTENT_URI), REQ_PICK_CONTACTS);
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQ_PICK_CONTACTS:
                // A cancelled pick brings no data, so the contact is read only on RESULT_OK.
                if (resultCode == Activity.RESULT_OK) {
                    Uri contactUri = data.getData();
                    // The picked contact URI yields that contact's row; moveToFirst places the
                    // cursor on it before readPhoneNumbers reads its columns.
                    Cursor cursor = getContentResolver().query(contactUri, null, null, null, null);
                    cursor.moveToFirst();
                    List<String> phoneStr = readPhoneNumbers(cursor);
                    if (phoneStr != null) {
                        // A single number fills the input and puts the cursor at its end;
                        // otherwise the user chooses from a dialog.
                        if (phoneStr.size() == 1) {
                            phoneInput.setText(phoneStr.get(0));
                            phoneInput.setSelection(phoneStr.get(0).length());
                        } else {
                            showPhoneChooser(phoneStr);
                        }
                    }
                }
                break;
        }
    }

    /**
     * 显示电话选择器
     */
    private void showPhoneChooser(final List<String> phones) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("选择号码：")
                .setItems(phones.toArray(new String[phones.size()]), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        String phone = phones.get(i);
                        phoneInput.setText(phone);
                        phoneInput.setSelection(phone.length());
                    }
                });
        builder.create().show();
    }

    /**
     * 读取联系人电话
     */
    private List<String> readPhoneNumbers(Cursor cursor) {
        // HAS_PHONE_NUMBER is read from the current row, so the cursor must already sit on a row,
        // as onActivityResult ensures.
        int hasNumber = cursor.getInt(cursor.getColumnIndex(Contacts.HAS_PHONE_NUMBER));
        List<String> phoneStr = new ArrayList<>();
        if (hasNumber > 0) {
            String id = cursor.getString(cursor.getColumnIndex(Contacts._ID));
            // Phone rows are looked up by contact id through a bound argument, one row per stored
            // number.
            Cursor numberCursor = getContentResolver().query(
                    CommonDataKinds.Phone.CONTENT_URI,
                    null,
                    CommonDataKinds.Phone.CONTACT_ID + "=?", new String[]{id}, null);
            if (numberCursor.moveToFirst()) {
                // Walks rows until past the last one, so every stored number is collected,
                // duplicates included.
                while (!numberCursor.isAfterLast()) {
                    int phoneColumn = numberCursor.getColumnIndex(CommonDataKinds.Phone.NUMBER);
                    String temp = numberCursor.getString(phoneColumn);
                    //去除电话中的“ ”字符
                    temp = temp.replaceAll(" ", "");
                    //去除电话中的“-”字符
                    temp = temp.replaceAll("-", "");

                    // E.g. "12 34-56" is stored as "123456".
                    phoneStr.add(temp);
                    numberCursor.moveToNext();
                }
                if (!numberCursor.isClosed()) {
                    numberCursor.close();
                }
            }
        }
        // An empty list comes back when the contact has no number.
        return phoneStr;
    }

    /**
     * 确认输入的手机号
     */
    private void confirmPhone() {
        String phone = phoneInput.getText().toString();
        // Only emptiness is checked; any other text is returned exactly as typed.
        if (TextUtils.isEmpty(phone)) {
            PromptDialogUtils.showSingleButtonDialog(this, null, getString(R.string.error_empty_phonenum), null);
            // Focus returns to the input so the user can type right away.
            phoneInput.requestFocus();
        } else {
            Intent intent = new Intent();
            intent.putExtra("extra_phone", phone);
            // RESULT_OK with extra_phone is what a caller started through start() reads.
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
    }

    /**
     * 检测读取联系人的权限
     */
    private boolean checkContactsPermission() {
        // ok stays false whenever the permission is missing, so the caller opens the picker only
        // when it is already granted.
        boolean ok = false;
        boolean shouldShow = false;
        List<String> missingPermissions = new ArrayList<>();
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
            missingPermissions.add(Manifest.permission.READ_CONTACTS);
            // True after an earlier denial the user can still be asked about again; then a dialog
            // offers the settings screen instead of a new request.
            shouldShow = ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_CONTACTS);
        }

        if (missingPermissions.size() > 0) {
            if (shouldShow) {
                PromptDialogUtils.showCustomOkCancelDialog(this, null, getString(R.string.dialog_permission_missing_read_contact_msg), "权限设置", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        // A package URI for this app makes the settings screen open on the app's
                        // own details page.
                        Uri uri = Uri.fromParts("package", x.app().getPackageName(), null);
                        intent.setData(uri);
                        startActivity(intent);
                    }
                });
            } else {
                // The answer arrives in onRequestPermissionsResult under READ_CONTACTS_REQ.
                PermissionUtils.requestPermissions(this, missingPermissions, READ_CONTACTS_REQ);
            }
        } else {
            ok = true;
        }

        return ok;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
