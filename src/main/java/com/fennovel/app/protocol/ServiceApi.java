/*
 * Holds, for each server method name, the Gson Type its reply is parsed into, as public instance
 * fields found by name. A field name must match the key in ServiceProcessProxy's ARGS character
 * for character, case and underscores included (GetDeviceinfoDes, reg_login). Every Type here is a
 * PackageModel, and the fields differ only in its type argument, which says what the reply's data
 * is read as.
 */
package com.fennovel.app.protocol;

import com.google.gson.reflect.TypeToken;
import com.fennovel.app.entitys.AchieveBean;
import com.fennovel.app.entitys.AchieveGradeBean;
import com.fennovel.app.entitys.AchievePointAndAlarm;
import com.fennovel.app.entitys.AlarmInfo;
import com.fennovel.app.entitys.AlarmReceiveEntity;
import com.fennovel.app.entitys.AlarmTypeEntity;
import com.fennovel.app.entitys.Configure;
import com.fennovel.app.entitys.DateBean;
import com.fennovel.app.entitys.DevListData;
import com.fennovel.app.entitys.Device;
import com.fennovel.app.entitys.DeviceCondition;
import com.fennovel.app.entitys.DeviceDetail;
import com.fennovel.app.entitys.DeviceInfoDetail;
import com.fennovel.app.entitys.DeviceLocation;
import com.fennovel.app.entitys.DeviceRenewBean;
import com.fennovel.app.entitys.FailureListData;
import com.fennovel.app.entitys.GEOBean;
import com.fennovel.app.entitys.MessageEntity;
import com.fennovel.app.entitys.Organize;
import com.fennovel.app.entitys.OrganizeDetail;
import com.fennovel.app.entitys.QueryFastInstructionModel;
import com.fennovel.app.entitys.QueryInstructionLogResult;
import com.fennovel.app.entitys.RecordCommandEntity;
import com.fennovel.app.entitys.ServiceProvider;
import com.fennovel.app.entitys.Segment;
import com.fennovel.app.entitys.SimIsCardOperatorBean;
import com.fennovel.app.entitys.Track;
import com.fennovel.app.entitys.TrackGeom;
import com.fennovel.app.entitys.UserFileEntity;
import com.fennovel.app.entitys.UserInfo;
import com.fennovel.app.entitys.PackageModel;

import java.lang.reflect.Type;
import java.util.List;

/**
 * The reply type of each server method, one field per name that ServiceProcessProxy.Method takes.
 * AssistProcessService looks the field up by that name and hands its Type to the EventBusModel,
 * whose getData() parses the reply with it.
 */
public class ServiceApi {

    /**
     * The empty anonymous TypeToken subclass is what keeps the full generic argument at run time.
     * A plain Class object could not carry PackageModel<Object> or any nested list type.
     */
    public Type AddSuggestion = new TypeToken<PackageModel<Object>>() {
    }.getType();
    /**
     * With Object as the argument, the reply's data is not mapped onto any app class. Gson builds
     * it from its own generic maps, lists, strings, numbers and booleans.
     */
    public Type BindDevice = new TypeToken<PackageModel<Object>>() {
    }.getType();
    public Type CancelInstruction = new TypeToken<PackageModel<Object>>() {
    }.getType();
    public Type ClearRecord = new TypeToken<PackageModel<Object>>() {
    }.getType();
    public Type DeleteAlarms = new TypeToken<PackageModel<Object>>() {
    }.getType();
    public Type DeleteRecord = new TypeToken<PackageModel<Object>>() {
    }.getType();
    public Type DeleteUserFile = new TypeToken<PackageModel<Object>>() {
    }.getType();
    public Type EditPassword = new TypeToken<PackageModel<Object>>() {
    }.getType();
    /**
     * A String argument makes Gson expect the data as a JSON string; a bare number or boolean is
     * also read into a String, but a JSON object there fails to parse.
     */
    public Type FastSendIns = new TypeToken<PackageModel<String>>() {
    }.getType();
    /**
     * List arguments expect a JSON array. Each element becomes one AlarmInfo, a nested generic
     * that Gson only knows through the TypeToken.
     */
    public Type GetAlarmInfo = new TypeToken<PackageModel<List<AlarmInfo>>>() {
    }.getType();
    public Type GetAlarmType = new TypeToken<PackageModel<List<AlarmTypeEntity>>>() {
    }.getType();
    public Type GetAppOnlineUserNum = new TypeToken<PackageModel<String>>() {
    }.getType();
    public Type GetAppSet = new TypeToken<PackageModel<List<AlarmReceiveEntity>>>() {
    }.getType();
    /**
     * A single-class argument expects one JSON object, mapped onto DeviceCondition by field name.
     */
    public Type GetCarCondition = new TypeToken<PackageModel<DeviceCondition>>() {
    }.getType();
    public Type GetCarDetail = new TypeToken<PackageModel<DeviceDetail>>() {
    }.getType();
    /**
     * GetDeviceByUserId reads the same List<Device>, so a change to Device affects both replies.
     */
    public Type GetCarList = new TypeToken<PackageModel<List<Device>>>() {
    }.getType();
    public Type GetConfigure = new TypeToken<PackageModel<Configure>>() {
    }.getType();
    public Type GetDesUserInfo = new TypeToken<PackageModel<String>>() {
    }.getType();
    public Type GetDeviceByOrgId = new TypeToken<PackageModel<List<OrganizeDetail>>>() {
    }.getType();
    public Type GetDeviceByUserId = new TypeToken<PackageModel<List<Device>>>() {
    }.getType();
    public Type GetDeviceInfo = new TypeToken<PackageModel<DeviceInfoDetail>>() {
    }.getType();
    public Type GetDeviceinfoDes = new TypeToken<PackageModel<String>>() {
    }.getType();
    public Type GetDownloadWaypoint = new TypeToken<PackageModel<List<MessageEntity>>>() {
    }.getType();
    /**
     * Takes pageNo and pageSize in ARGS, yet is read as one FailureListData object rather than a
     * list.
     */
    public Type GetFailureList = new TypeToken<PackageModel<FailureListData>>() {
    }.getType();
    public Type GetFenceList = new TypeToken<PackageModel<List<GEOBean>>>() {
    }.getType();
    public Type GetImeRecoredTimeConfig = new TypeToken<PackageModel<RecordCommandEntity>>() {
    }.getType();
    public Type GetLocation = new TypeToken<PackageModel<DeviceLocation>>() {
    }.getType();
    public Type GetMyServiceProvider = new TypeToken<PackageModel<List<ServiceProvider>>>() {
    }.getType();
    /**
     * GetOrgAndDevice and GetOrganize read the same List<Organize>. GetOrganizeForDevList reads a
     * single DevListData object instead.
     */
    public Type GetOrgAndDevice = new TypeToken<PackageModel<List<Organize>>>() {
    }.getType();
    public Type GetOrganize = new TypeToken<PackageModel<List<Organize>>>() {
    }.getType();
    public Type GetOrganizeForDevList = new TypeToken<PackageModel<DevListData>>() {
    }.getType();
    public Type GetRouteList = new TypeToken<PackageModel<List<Segment>>>() {
    }.getType();
    /**
     * GetStopFlag reads a list of Track, whereas TrackByTime reads one TrackGeom object.
     */
    public Type GetStopFlag = new TypeToken<PackageModel<List<Track>>>() {
    }.getType();
    public Type GetUserFile = new TypeToken<PackageModel<List<UserFileEntity>>>() {
    }.getType();
    public Type QueryFastInstruction = new TypeToken<PackageModel<QueryFastInstructionModel>>() {
    }.getType();
    public Type QueryInstructionLog = new TypeToken<PackageModel<List<QueryInstructionLogResult>>>() {
    }.getType();
    public Type QueryLocusQueryRange = new TypeToken<PackageModel<String>>() {
    }.getType();
    public Type SaveFence = new TypeToken<PackageModel<String>>() {
    }.getType();
    public Type SaveFenceUser = new TypeToken<PackageModel<Object>>() {
    }.getType();
    public Type SendUnbindValidCode = new TypeToken<PackageModel<Object>>() {
    }.getType();
    public Type SetAlarmType = new TypeToken<PackageModel<Object>>() {
    }.getType();
    public Type SetAppSet = new TypeToken<PackageModel<Object>>() {
    }.getType();
    public Type SetAppSetAll = new TypeToken<PackageModel<Object>>() {
    }.getType();
    public Type SetConfigure = new TypeToken<PackageModel<Object>>() {
    }.getType();
    public Type SetFenceAlarm = new TypeToken<PackageModel<Object>>() {
    }.getType();
    public Type TrackByTime = new TypeToken<PackageModel<TrackGeom>>() {
    }.getType();
    public Type UnbindDevice = new TypeToken<PackageModel<Object>>() {
    }.getType();
    public Type UpdateDeviceInfo = new TypeToken<PackageModel<Object>>() {
    }.getType();
    /**
     * The names from here on start lower-case or contain underscores, exactly as in ARGS. Renaming
     * one breaks its lookup unless the ARGS key and its callers change with it.
     */
    public Type editUser = new TypeToken<PackageModel<Object>>() {
    }.getType();
    public Type getAchievement = new TypeToken<PackageModel<AchieveBean>>() {
    }.getType();
    public Type getDriveScore = new TypeToken<PackageModel<AchieveGradeBean>>() {
    }.getType();
    public Type getMailageFlagByMonth = new TypeToken<PackageModel<List<DateBean>>>() {
    }.getType();
    public Type getPointAndAlarm = new TypeToken<PackageModel<AchievePointAndAlarm>>() {
    }.getType();
    public Type getSimIsCardOperator = new TypeToken<PackageModel<SimIsCardOperatorBean>>() {
    }.getType();
    public Type listSimRecharge = new TypeToken<PackageModel<DeviceRenewBean>>() {
    }.getType();
    public Type push_haiwei = new TypeToken<PackageModel<Object>>() {
    }.getType();
    public Type reg_Logout = new TypeToken<PackageModel<Object>>() {
    }.getType();
    public Type reg_logOff = new TypeToken<PackageModel<Object>>() {
    }.getType();
    /**
     * reg_login is the only method whose data is read as UserInfo.
     */
    public Type reg_login = new TypeToken<PackageModel<UserInfo>>() {
    }.getType();
    /**
     * send_Custom_Instruct reads its data as a String, while send_Seach_Device_State reads Object.
     */
    public Type send_Custom_Instruct = new TypeToken<PackageModel<String>>() {
    }.getType();
    public Type send_Seach_Device_State = new TypeToken<PackageModel<Object>>() {
    }.getType();
    public Type set_alarm_tone = new TypeToken<PackageModel<Object>>() {
    }.getType();
}
