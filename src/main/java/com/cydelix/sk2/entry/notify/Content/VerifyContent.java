/*
 * Result of a user verification, holding a type code and a result code. Its methods map those
 * codes to drawable and string resources for display. Type codes 0 to 3 and result codes 0 to 2
 * are defined as constants, and any code outside them falls into each switch's default branch.
 */
package com.cydelix.sk2.entry.notify.Content;

import com.cydelix.sk2.R;

public class VerifyContent {

    public static final int USER_VERIFY_TYPE_ALL = 0;
    public static final int USER_VERIFY_TYPE_ID = 1; //身份证
    public static final int USER_VERIFY_TYPE_DOC = 2;//医生证
    public static final int USER_VERIFY_TYPE_STU = 3;//学生证

    public static final int USER_VERIFY_PASS = 0;
    public static final int USER_VERIFY_REJECT = 1;
    public static final int USER_VERIFY_TIMEOUT = 2;

    private int type;
    private int result;

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * True only for the combined type 0 together with result 0. A pass on a single document type,
     * such as type 1 with result 0, returns false.
     */
    public boolean isAllVerify(){
        return type == USER_VERIFY_TYPE_ALL && result == USER_VERIFY_PASS;
    }

    public int getResultIconResId(){
        // Timeout (2) and any unknown result share the no-submit icon, because only pass and
        // reject have their own cases.
        switch (result){
            case USER_VERIFY_PASS:
                return R.drawable.avatar_verify_pass;
            case USER_VERIFY_REJECT:
                return R.drawable.avatar_verify_reject;
            default:
                return R.drawable.avatar_verify_no_submit;
        }
    }

    public int getResultNameResId() {
        // Unknown result codes reuse the reject label, so for example result 5 displays as
        // rejected.
        switch (result){
            case USER_VERIFY_PASS:
                return R.string.notify_verify_result_pass;
            case USER_VERIFY_REJECT:
                return R.string.notify_verify_result_reject;
            case USER_VERIFY_TIMEOUT:
                return R.string.notify_verify_result_timeout;
            default:
                return R.string.notify_verify_result_reject;
        }
    }

    public int getTypeNameResId() {
        // Unknown type codes fall back to the label for type 0.
        switch (type){
            case USER_VERIFY_TYPE_ALL:
                return R.string.notify_verify_type_0;
            case USER_VERIFY_TYPE_ID:
                return R.string.notify_verify_type_1;
            case USER_VERIFY_TYPE_DOC:
                return R.string.notify_verify_type_2;
            case USER_VERIFY_TYPE_STU:
                return R.string.notify_verify_type_3;
            default:
                return R.string.notify_verify_type_0;
        }
    }

}
