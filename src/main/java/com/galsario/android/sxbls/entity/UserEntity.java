/*
 * Holds one user's profile and registration answers, checks how far the multi-step registration
 * has been filled in, and submits the result to the server. The stepNIsFinish methods each test
 * one group of fields, and getAllFinish combines them differently for teachers and for other
 * users, based on the user type stored in AppPreferences. upload flattens the nested selections,
 * honors and types into the flat argument list ApiClient.saveInfo expects. A single static
 * instance is shared process-wide: getCache loads it lazily from preferences as Gson JSON, and
 * saveCache replaces it and writes it back.
 */
package com.galsario.android.sxbls.entity;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.galsario.android.mylib.MyApplication;
import com.galsario.android.mylib.entity.Content;
import com.galsario.android.mylib.entity.HonorEntity;
import com.galsario.android.mylib.entity.http.Glade;
import com.galsario.android.mylib.entity.http.SchoolArea;
import com.galsario.android.mylib.entity.http.SchoolClass;
import com.galsario.android.mylib.entity.http.SchoolName;
import com.galsario.android.mylib.entity.http.Subject;
import com.galsario.android.mylib.utils.AppPreferences;
import com.galsario.android.mylib.utils.http.ApiClient;
import com.galsario.android.mylib.utils.http.HttpCallback;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class UserEntity {

    /**
     * These three constants are values kept in userTypes; only TYPE_BS changes behaviour here,
     * making step5IsFinish also require introduceUrl.
     */
    public final static String TYPE_JLB = "jlb";

    public final static String TYPE_BS = "xs";

    public final static String TYPE_ZYZ = "zyz";

    private String guid;
    private int id;
    private String areaid;
    private String schoolid;
    private String classid;
    private String gradeid;
    private String areaName;
    private String schoolName;
    private String gradeName;
    private String className;
    /**
     * The text form is what step2IsFinish checks and what upload sends; the long birthday field
     * below is neither checked nor uploaded.
     */
    private String birthdayString;

    /**
     * Gson reads and writes this field under the JSON key "photo", so cached JSON written by
     * saveCache uses that key too.
     */
    @SerializedName(value = "photo")
    private String photoUrl;
    private String introduceName;
    private String introduceUrl;
    private Subject subject;
    private String address;

    private SchoolArea schoolArea;
    private SchoolName school;
    private SchoolClass schoolClass;
    private Glade glade;
    private String parentPhone;
    private String allergy;
    private String extensionField1;
    private String stuPhone;
    private int age;
    private String sex;
    private String idNumber;
    private String name;
    private String type;
    /**
     * Starts as an empty set, so a fresh entity fails step1IsFinish and getCamp returns an empty
     * string.
     */
    private Set<String> userTypes = new HashSet<>();
    private List<HonorEntity> honorList;
    private String registrationQuestionID;

    private String campes;
    private String maxDegree;
    private String problem;
    private String stage;
    private String auditStatus;

    public String getMaxDegree() {
        return maxDegree;
    }

    public void setMaxDegree(String maxDegree) {
        this.maxDegree = maxDegree;
    }

    public String getProblem() {
        return problem;
    }

    public void setProblem(String problem) {
        this.problem = problem;
    }

    public String getStage() {
        return stage;
    }

    public void setStage(String stage) {
        this.stage = stage;
    }

    public String getAuditStatus() {
        return auditStatus;
    }

    public void setAuditStatus(String auditStatus) {
        this.auditStatus = auditStatus;
    }

    public String getCampes() {
        return campes;
    }

    public void setCampes(String campes) {
        this.campes = campes;
    }

    private long birthday;

    public long getBirthday() {
        return birthday;
    }

    public void setBirthday(long birthday) {
        this.birthday = birthday;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public String getAreaid() {
        return areaid;
    }

    public void setAreaid(String areaid) {
        this.areaid = areaid;
    }

    public String getSchoolid() {
        return schoolid;
    }

    public void setSchoolid(String schoolid) {
        this.schoolid = schoolid;
    }

    public String getClassid() {
        return classid;
    }

    public void setClassid(String classid) {
        this.classid = classid;
    }

    public String getGradeid() {
        return gradeid;
    }

    public void setGradeid(String gradeid) {
        this.gradeid = gradeid;
    }

    public String getRegistrationQuestionID() {
        return registrationQuestionID;
    }

    public void setRegistrationQuestionID(String registrationQuestionID) {
        this.registrationQuestionID = registrationQuestionID;
    }

    public String getAreaName() {
        return areaName;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    public String getSchoolName() {
        return schoolName;
    }

    public void setSchoolName(String schoolName) {
        this.schoolName = schoolName;
    }

    public String getGradeName() {
        return gradeName;
    }

    public void setGradeName(String gradeName) {
        this.gradeName = gradeName;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public String getBirthdayString() {
        return birthdayString;
    }

    public void setBirthdayString(String birthdayString) {
        this.birthdayString = birthdayString;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    public String getIntroduceName() {
        return introduceName;
    }

    public void setIntroduceName(String introduceName) {
        this.introduceName = introduceName;
    }

    public String getIntroduceUrl() {
        return introduceUrl;
    }

    public void setIntroduceUrl(String introduceUrl) {
        this.introduceUrl = introduceUrl;
    }

    public Subject getSubject() {
        return subject;
    }

    public void setSubject(Subject subject) {
        this.subject = subject;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public SchoolArea getSchoolArea() {
        return schoolArea;
    }

    public void setSchoolArea(SchoolArea schoolArea) {
        this.schoolArea = schoolArea;
    }

    public SchoolName getSchool() {
        return school;
    }

    public void setSchool(SchoolName school) {
        this.school = school;
    }

    public Glade getGlade() {
        return glade;
    }

    public void setGlade(Glade glade) {
        this.glade = glade;
    }

    public SchoolClass getSchoolClass() {
        return schoolClass;
    }

    public void setSchoolClass(SchoolClass schoolClass) {
        this.schoolClass = schoolClass;
    }

    public String getParentPhone() {
        return parentPhone;
    }

    public void setParentPhone(String parentPhone) {
        this.parentPhone = parentPhone;
    }

    public String getAllergy() {
        return allergy;
    }

    public void setAllergy(String allergy) {
        this.allergy = allergy;
    }

    public String getExtensionField1() {
        return extensionField1;
    }

    public void setExtensionField1(String extensionField1) {
        this.extensionField1 = extensionField1;
    }

    public String getStuPhone() {
        return stuPhone;
    }

    public void setStuPhone(String stuPhone) {
        this.stuPhone = stuPhone;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getIdNumber() {
        return idNumber;
    }

    public void setIdNumber(String idNumber) {
        this.idNumber = idNumber;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Set<String> getUserTypes() {
        return userTypes;
    }

    public void setUserTypes(Set<String> userTypes) {
        this.userTypes = userTypes;
    }

    public List<HonorEntity> getHonorList() {
        return honorList;
    }

    public void setHonorList(List<HonorEntity> honorList) {
        this.honorList = honorList;
    }

    /**
     * Step 1 is done once at least one user type has been chosen; a null set counts as not done.
     */
    public boolean step1IsFinish() {
        if (userTypes != null && userTypes.size() != 0) {
            return true;
        }
        return false;
    }

    /**
     * Both branches require name, type, idNumber, sex, birthdayString, allergy and photoUrl;
     * teachers additionally need maxDegree, while everyone else needs stuPhone, extensionField1
     * and parentPhone instead. TextUtils.isEmpty treats null and "" alike.
     */
    public boolean step2IsFinish() {
        if (Content.TYPE_USER_TEACHER.equals(AppPreferences.getUserType(MyApplication.getAppContext()))) {
            if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(type) && !TextUtils.isEmpty(idNumber)
                    && !TextUtils.isEmpty(sex) && !TextUtils.isEmpty(birthdayString) && !TextUtils.isEmpty(maxDegree) && !TextUtils.isEmpty(allergy)
                    && !TextUtils.isEmpty(photoUrl)) {
                return true;
            }
        } else {
            if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(type) && !TextUtils.isEmpty(idNumber)
                    && !TextUtils.isEmpty(sex) && !TextUtils.isEmpty(birthdayString) && !TextUtils.isEmpty(stuPhone)
                    && !TextUtils.isEmpty(extensionField1) && !TextUtils.isEmpty(allergy)
                    && !TextUtils.isEmpty(parentPhone) && !TextUtils.isEmpty(photoUrl)) {
                return true;
            }
        }
        return false;
    }

    /**
     * All four school selections must be present; upload reads an id from each of them.
     */
    public boolean step3IsFinish() {
        if (schoolArea != null && school != null && glade != null && schoolClass != null) {
            return true;
        }
        return false;
    }

    public boolean step4IsFinish() {
        if (!TextUtils.isEmpty(address)) {
            return true;
        }
        return false;
    }

    /**
     * Either a chosen subject or a registration question id satisfies this step. If the types
     * include TYPE_BS, introduceUrl must also be non-empty, so a TYPE_BS user with a subject but
     * no introduceUrl is not finished.
     */
    public boolean step5IsFinish() {
        if (userTypes.contains(TYPE_BS)) {
            if (subject != null || !TextUtils.isEmpty(registrationQuestionID)) {
                if (!TextUtils.isEmpty(introduceUrl)) {
                    return true;
                }
            }
        } else if (subject != null || !TextUtils.isEmpty(registrationQuestionID)) {
            return true;
        }
        return false;
    }

    /**
     * Teachers only need steps 2 to 4; every other user type needs all five steps.
     */
    public boolean getAllFinish() {
        if (Content.TYPE_USER_TEACHER.equals(AppPreferences.getUserType(MyApplication.getAppContext()))) {
            if (step2IsFinish() && step3IsFinish() && step4IsFinish()) {
                return true;
            }
        } else {
            if (step1IsFinish() && step2IsFinish() && step3IsFinish() && step4IsFinish() && step5IsFinish()) {
                return true;
            }
        }
        return false;
    }

    /**
     * 向服务器提交
     */
    public void upload(Context c, HttpCallback callback) {
        // schoolArea, school, glade and schoolClass are dereferenced here, so step3IsFinish must
        // hold before calling upload. maxDegree and introduceName are sent as "" when null, age is
        // sent as its decimal text, and the honor pair, joined types and subject id come from the
        // private helpers below.
        ApiClient.saveInfo(AppPreferences.getToken(c), AppPreferences.getUserId(c) + "", name, sex, schoolArea.getId(), school.getId(),
                glade.getId(), schoolClass.getId(), extensionField1, type, idNumber,
                birthdayString, age + "", "", "", stuPhone, maxDegree == null ? "" : maxDegree,
                allergy, parentPhone, "", getCamp(), getHonorString(),
                address, "", getSubjectId(), introduceName == null ? "" : introduceName, introduceUrl,
                photoUrl, callback);
    }

    /**
     * Returns two comma-joined strings, scores first and honors second; with no honors both are
     * empty.
     */
    private String[] getHonorString() {
        if (honorList == null || honorList.size() == 0) {
            return new String[]{"", ""};
        }
        StringBuilder scores = new StringBuilder();
        StringBuilder honors = new StringBuilder();
        for (HonorEntity honor : honorList) {
            scores.append(honor.getSpeakscore()).append(",");
            honors.append(honor.getSpeakhonor()).append(",");
        }
        // Cutting off the final character drops the trailing comma: honors with scores 90 and 85
        // and honors A and B give {"90,85", "A,B"}.
        return new String[]{scores.toString().substring(0, scores.length() - 1), honors.toString().substring(0, honors.length() - 1)};
    }

    /**
     * A chosen subject takes priority; otherwise the registration question id is sent, or "" when
     * that is null too.
     */
    private String getSubjectId() {
        if (subject == null) {
            return "" + (registrationQuestionID == null ? "" : registrationQuestionID);
        } else {
            return subject.getId();
        }
    }

    /**
     * Joins the user types with commas in the set's iteration order, which for the default HashSet
     * is unspecified.
     */
    private String getCamp() {
        StringBuilder sb = new StringBuilder();
        if (userTypes == null || userTypes.size() == 0) {
            return "";
        }
        for (String s : userTypes) {
            sb.append(s).append(",");
        }
        // The trailing comma is removed, so types {a, b} produce "a,b"; the empty case returned
        // earlier, so sb is never empty here.
        return sb.toString().substring(0, sb.length() - 1);
    }

    /**
     * Once the static instance is set it is returned as is, so later calls ignore which username
     * is currently stored in preferences.
     */
    public static UserEntity getCache(Context c) {
        if (instance != null) {
            return instance;
        }
        // Each username has its own cache key, built by prefixing "user_".
        String json = AppPreferences.getValue(c, "user_" + AppPreferences.getUsername(c));
        // With nothing cached, a blank entity becomes the shared instance, so every step check
        // starts out false.
        if (TextUtils.isEmpty(json)) {
            instance = new UserEntity();
            return instance;
        }
        instance = new Gson().fromJson(json, UserEntity.class);
        return instance;
    }

    /**
     * Replaces only the in-memory instance; nothing is written to preferences.
     */
    public static void setInstance(UserEntity userEntity) {
        instance = userEntity;
    }

    /**
     * Updates the shared instance before persisting, so getCache returns this object right away,
     * and the JSON is stored under the current username's key.
     */
    public static void saveCache(Context c, UserEntity userEntity) {
        instance = userEntity;
        String json = new Gson().toJson(userEntity);
        AppPreferences.putValue(c, "user_" + AppPreferences.getUsername(c), json);
    }

    /**
     * Shared by getCache, setInstance and saveCache; it stays null until one of them runs.
     */
    private static UserEntity instance;
}
