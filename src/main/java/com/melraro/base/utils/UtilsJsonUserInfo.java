/*
 * Turns server JSON for a user or a doctor into database entities, merging it over the record
 * already stored under the same user_id and writing the result back. Each public method loads the
 * stored record through its repository and overwrites fields from the JSON, using the stored value
 * as the fallback. It then fills any remaining gaps from nested objects, calls insertOrReplace and
 * puts the returned value on the entity as its id. For users, province, city and address come from
 * top-level keys first, then from the user's own location object, then from
 * doctorinfo.hospital.location, and only then from the cached values. Errors are logged under TAG
 * and swallowed, so callers get null or a partly filled entity instead of an exception.
 */
package com.melraro.base.utils;

import android.content.Context;
import android.text.TextUtils;

import com.renmetec.kuizhaoyi.utils.UtilsMy;
import com.melraro.base.database.GreenDaoDoctorInfoRepository;
import com.melraro.base.database.GreenDaoUserInfoRepository;
import com.melraro.greenrobot.dao.DaoDoctorInfo;
import com.melraro.greenrobot.dao.DaoUserInfo;

import org.json.JSONObject;

/**
 * Holds one repository per entity type, both built from the Context given to the constructor; an
 * instance keeps no other state between calls.
 */
public class UtilsJsonUserInfo {
	private GreenDaoUserInfoRepository greenDaoUserInfoRepository;
	private GreenDaoDoctorInfoRepository greenDaoDoctorInfoRepository;
	private Context context;
	private static final String TAG="UtilsJsonUserInfo";
	public UtilsJsonUserInfo(Context context){
		this.context=context;
		greenDaoUserInfoRepository=new GreenDaoUserInfoRepository(context);
		greenDaoDoctorInfoRepository=new GreenDaoDoctorInfoRepository(context);
	}

	/**
	 * Returns null when user_id is missing or empty. An exception thrown after the stored record
	 * is fetched leaves the partly updated, possibly unsaved object as the result.
	 */
	public DaoUserInfo JSONToDaoUserInfo(JSONObject usermsg){
		DaoUserInfo daoUserInfo=null;
		try{
            String user_id=UtilsMy.JSONGetString(usermsg, "user_id","");
            if(!TextUtils.isEmpty(user_id)){

                // Each setter below passes the stored value as the fallback (location fields fall
                // back to it after the nested locations), so keys absent from this JSON keep what
                // was cached before.
                daoUserInfo=greenDaoUserInfoRepository.getUserInfo(user_id);

                // The record returned for user_id is dereferenced at once, so a null result throws
                // here and ends in the catch below with daoUserInfo still null.
                daoUserInfo.setUserId(user_id);
                daoUserInfo.setUserName(UtilsMy.JSONGetString(usermsg, "realname", daoUserInfo.getUserName()));
                daoUserInfo.setUserNameNickname(UtilsMy.JSONGetString(usermsg, "nickname", daoUserInfo.getUserNameNickname()));
                daoUserInfo.setTelePhone(UtilsMy.JSONGetString(usermsg, "telephone", daoUserInfo.getTelePhone()));
                daoUserInfo.setUserHead(UtilsMy.JSONGetString(usermsg, "head", daoUserInfo.getUserHead()));
				daoUserInfo.setGender(UtilsMy.JSONGetString(usermsg, "gender", daoUserInfo.getGender()));
                daoUserInfo.setBirthday(UtilsMy.JSONGetString(usermsg, "birthday", daoUserInfo.getBirthday()));
                daoUserInfo.setUserType(UtilsMy.JSONGetString(usermsg, "utype", daoUserInfo.getUserType()) );
                // Snapshot of the stored location, taken before the setters below clear it;
                // without it the fallback at the end would have nothing to restore.
                String cachedProvinceId=daoUserInfo.getProvinceId();
                String cachedProvinceTitle=daoUserInfo.getProvinceTitle();
                String cachedCityId=daoUserInfo.getCityId();
                String cachedCityTitle=daoUserInfo.getCityTitle();
                String cachedAddress=daoUserInfo.getAddress();
                // Unlike the other fields, location fields get an empty default here.
                // JSONToUserInfoLocation only writes fields that are still empty, so this gives
                // the nested objects a chance to fill them.
                daoUserInfo.setProvinceId(UtilsMy.JSONGetString(usermsg, "province", ""));
				daoUserInfo.setProvinceTitle(UtilsMy.JSONGetString(usermsg, "province_title", ""));
                daoUserInfo.setCityId(UtilsMy.JSONGetString(usermsg, "city", ""));
                daoUserInfo.setCityTitle(UtilsMy.JSONGetString(usermsg, "city_title", ""));
                daoUserInfo.setAddress(UtilsMy.JSONGetString(usermsg, "address", ""));

				daoUserInfo.setDme_enable(UtilsMy.JSONGetString(usermsg, "dme_enable", daoUserInfo.getDme_enable()));
				daoUserInfo.setGroup_invater_vip(UtilsMy.JSONGetString(usermsg, "group_invater_vip", daoUserInfo.getGroup_invater_vip()));

				daoUserInfo.setBalance_fund(UtilsMy.JSONGetString(usermsg, "balance_fund", daoUserInfo.getBalance_fund()));
				daoUserInfo.setFrozen_fund(UtilsMy.JSONGetString(usermsg, "frozen_fund", daoUserInfo.getFrozen_fund()));
				//Location暂时优先在前面解析，有结果后面不在解析。
				JSONToUserInfoLocation(usermsg,daoUserInfo);
				// Second source, doctorinfo.hospital.location; since only empty fields get filled,
				// values from the user's own location object win. Example: city is absent at top
				// level and in usermsg.location, but doctorinfo.hospital.location.city.code is
				// "c1", so CityId ends as "c1".
				JSONObject doctorinfo=UtilsMy.getJSONObject(usermsg, "doctorinfo");
				JSONObject hospital=UtilsMy.getJSONObject(doctorinfo, "hospital");
				JSONToUserInfoLocation(hospital,daoUserInfo);
				// Last resort: restore the snapshot for any field that none of the three JSON
				// sources supplied, so a reply without location data leaves the stored location as
				// it was.
				if(TextUtils.isEmpty(daoUserInfo.getProvinceId())){
					daoUserInfo.setProvinceId(cachedProvinceId);
				}
				if(TextUtils.isEmpty(daoUserInfo.getProvinceTitle())){
					daoUserInfo.setProvinceTitle(cachedProvinceTitle);
				}
				if(TextUtils.isEmpty(daoUserInfo.getCityId())){
					daoUserInfo.setCityId(cachedCityId);
				}
				if(TextUtils.isEmpty(daoUserInfo.getCityTitle())){
					daoUserInfo.setCityTitle(cachedCityTitle);
				}
				if(TextUtils.isEmpty(daoUserInfo.getAddress())){
					daoUserInfo.setAddress(cachedAddress);
				}
                // Holds the realname value set above, not the nickname key; the pinyin is derived
                // from it.
                String nickname=daoUserInfo.getUserName();
				String format=null;
				if(!TextUtils.isEmpty(nickname)){
					format=StringUtil.format(nickname);
				}
				// Pinyin is set only when the name is non-empty after StringUtil.format and not
				// numeric. An empty name, or a numeric one such as "12345", clears it to "".
				if(!TextUtils.isEmpty(format)&&!StringUtil.isNumber(format)){//是数字的话不需要拼音
					if(!TextUtils.isEmpty(nickname)){
						daoUserInfo.setUserNamePinyin(PingYinUtil.getPingYin(nickname));
					}

				}else{
					daoUserInfo.setUserNamePinyin("");
				}
                // Saves the merged record, and the value insertOrReplace returns becomes the id on
                // the returned object.
                long insertOrReplace = greenDaoUserInfoRepository.insertOrReplace(daoUserInfo);
                daoUserInfo.setId(insertOrReplace);
            }else{
                LogUtil.e(TAG, "JSONToDaoUserInfo(); appear Error:user_id is NULL");
            }
		}catch(Exception e){
			// Exceptions are logged, not rethrown, with their toString appended when it is
			// non-empty.
			String string="JSONToDaoUserInfo(); catch Exception";
			if(e!=null&&!TextUtils.isEmpty(e.toString())){
				string=string+":"+e.toString();
			}
			LogUtil.e(TAG, string);
		}
		return daoUserInfo;
	}

	/**
	 * Same merge as JSONToDaoUserInfo, but for doctor records. Flat keys are read first with the
	 * stored value as fallback, then nested objects and alternative keys fill only fields still
	 * empty, then the record is saved with insertOrReplace. Returns null when user_id is missing
	 * or empty.
	 */
	public DaoDoctorInfo JSONToDaoDoctorInfo(JSONObject userDoctor){
		DaoDoctorInfo daoDoctorInfo=null;
		try{
            String user_id=UtilsMy.JSONGetString(userDoctor, "user_id","");
            if(!TextUtils.isEmpty(user_id)){

                // The stored doctor record supplies every fallback below; it is dereferenced at
                // once, so a null result is caught below and null is returned.
                daoDoctorInfo=greenDaoDoctorInfoRepository.getDoctorInfo(user_id);

                daoDoctorInfo.setUserId(user_id);
                daoDoctorInfo.setDoctorId(UtilsMy.JSONGetString(userDoctor, "doctor_id", daoDoctorInfo.getDoctorId()));

                daoDoctorInfo.setHospitalId(UtilsMy.JSONGetString(userDoctor, "hospital", daoDoctorInfo.getHospitalId()));
                daoDoctorInfo.setPofficeId(UtilsMy.JSONGetString(userDoctor, "poffice", daoDoctorInfo.getPofficeId()));
                daoDoctorInfo.setOfficeId(UtilsMy.JSONGetString(userDoctor, "office", daoDoctorInfo.getOfficeId()));
                daoDoctorInfo.setRankId(UtilsMy.JSONGetString(userDoctor, "rank_id", daoDoctorInfo.getRankId()));

                daoDoctorInfo.setRankRemark(UtilsMy.JSONGetString(userDoctor, "rank_remark", daoDoctorInfo.getRankRemark()));
                daoDoctorInfo.setIs_verified(UtilsMy.JSONGetString(userDoctor, "is_verified", daoDoctorInfo.getIs_verified()));
                daoDoctorInfo.setStart_time(UtilsMy.JSONGetString(userDoctor, "start_time", daoDoctorInfo.getStart_time()));
                daoDoctorInfo.setEnd_time(UtilsMy.JSONGetString(userDoctor, "end_time", daoDoctorInfo.getEnd_time()));
                daoDoctorInfo.setTel_price(UtilsMy.JSONGetString(userDoctor, "tel_price", daoDoctorInfo.getTel_price()));
                daoDoctorInfo.setTel_unit(UtilsMy.JSONGetString(userDoctor, "tel_unit", daoDoctorInfo.getTel_unit()));
                daoDoctorInfo.setTel_price_id(UtilsMy.JSONGetString(userDoctor, "tel_price_id", daoDoctorInfo.getTel_price_id()));
                daoDoctorInfo.setTalk_price(UtilsMy.JSONGetString(userDoctor, "talk_price", daoDoctorInfo.getTalk_price()));
                daoDoctorInfo.setTalk_unit(UtilsMy.JSONGetString(userDoctor, "talk_unit", daoDoctorInfo.getTalk_unit()));
                daoDoctorInfo.setTalk_price_id(UtilsMy.JSONGetString(userDoctor, "talk_price_id", daoDoctorInfo.getTalk_price_id()));
                daoDoctorInfo.setDescription(UtilsMy.JSONGetString(userDoctor, "description", daoDoctorInfo.getDescription()));

                daoDoctorInfo.setIs_volunteer(UtilsMy.JSONGetString(userDoctor, "is_volunteer", daoDoctorInfo.getIs_volunteer()));
                daoDoctorInfo.setTalk_enable(UtilsMy.JSONGetString(userDoctor, "talk_enable", daoDoctorInfo.getTalk_enable()));
                daoDoctorInfo.setTel_enable(UtilsMy.JSONGetString(userDoctor, "tel_enable", daoDoctorInfo.getTel_enable()));
                daoDoctorInfo.setPlus_enable(UtilsMy.JSONGetString(userDoctor, "plus_enable", daoDoctorInfo.getPlus_enable()));
                daoDoctorInfo.setPlus_price_id(UtilsMy.JSONGetString(userDoctor, "plus_price_id", daoDoctorInfo.getPlus_price_id()));
                daoDoctorInfo.setPlus_price(UtilsMy.JSONGetString(userDoctor, "plus_price", daoDoctorInfo.getPlus_price()));

                daoDoctorInfo.setPlus_commission(UtilsMy.JSONGetString(userDoctor, "plus_commission", daoDoctorInfo.getPlus_commission()));
                daoDoctorInfo.setTalk_commission(UtilsMy.JSONGetString(userDoctor, "talk_commission", daoDoctorInfo.getTalk_commission()));
                daoDoctorInfo.setTel_commission(UtilsMy.JSONGetString(userDoctor, "tel_commission", daoDoctorInfo.getTel_commission()));

				daoDoctorInfo.setHospitalTitle(UtilsMy.JSONGetString(userDoctor, "hospital_title", daoDoctorInfo.getHospitalTitle()));
				daoDoctorInfo.setRankTitle(UtilsMy.JSONGetString(userDoctor, "rank_title", daoDoctorInfo.getRankTitle()));
				daoDoctorInfo.setPofficeTitle(UtilsMy.JSONGetString(userDoctor, "poffice_title", daoDoctorInfo.getPofficeTitle()));
				daoDoctorInfo.setOfficeTitle(UtilsMy.JSONGetString(userDoctor, "office_title", daoDoctorInfo.getOfficeTitle()));
				daoDoctorInfo.setTalk_price_title(UtilsMy.JSONGetString(userDoctor, "talk_price_title", daoDoctorInfo.getTalk_price_title()));
				daoDoctorInfo.setTel_price_title(UtilsMy.JSONGetString(userDoctor, "tel_price_title", daoDoctorInfo.getTel_price_title()));
				daoDoctorInfo.setPlus_price_title(UtilsMy.JSONGetString(userDoctor, "plus_price_title", daoDoctorInfo.getPlus_price_title()));
				daoDoctorInfo.setIs_lecturer(UtilsMy.JSONGetString(userDoctor, "is_lecturer", daoDoctorInfo.getIs_lecturer()));

				// The nested poffice, rank, office and hospital objects fill a title or id only if
				// it is still empty after the flat key and the stored value, so a non-empty value
				// is kept as it is.
				JSONObject poffice=UtilsMy.getJSONObject(userDoctor, "poffice");

				if(TextUtils.isEmpty(daoDoctorInfo.getPofficeTitle())){
					daoDoctorInfo.setPofficeTitle(UtilsMy.JSONGetString(poffice, "title", daoDoctorInfo.getPofficeTitle()));
				}
				if(TextUtils.isEmpty(daoDoctorInfo.getPofficeId())){
					daoDoctorInfo.setPofficeId(UtilsMy.JSONGetString(poffice, "id", daoDoctorInfo.getPofficeId()));
				}
				JSONObject rank=UtilsMy.getJSONObject(userDoctor, "rank");
				if(TextUtils.isEmpty(daoDoctorInfo.getRankTitle())){
					daoDoctorInfo.setRankTitle(UtilsMy.JSONGetString(rank, "title", daoDoctorInfo.getRankTitle()));
				}
				if(TextUtils.isEmpty(daoDoctorInfo.getRankId())){
					daoDoctorInfo.setRankId(UtilsMy.JSONGetString(rank, "id", daoDoctorInfo.getRankId()));
				}

				JSONObject office=UtilsMy.getJSONObject(userDoctor, "office");
				if(TextUtils.isEmpty(daoDoctorInfo.getOfficeTitle())){
					daoDoctorInfo.setOfficeTitle(UtilsMy.JSONGetString(office, "title", daoDoctorInfo.getOfficeTitle()));
				}
				if(TextUtils.isEmpty(daoDoctorInfo.getOfficeId())){
					daoDoctorInfo.setOfficeId(UtilsMy.JSONGetString(office, "id", daoDoctorInfo.getOfficeId()));
				}
				// The nested hospital object keys its id as hospital_id, while the other nested
				// objects use id.
				JSONObject hospital=UtilsMy.getJSONObject(userDoctor, "hospital");
				if(TextUtils.isEmpty(daoDoctorInfo.getHospitalTitle())){
					daoDoctorInfo.setHospitalTitle(UtilsMy.JSONGetString(hospital, "title", daoDoctorInfo.getHospitalTitle()));
				}
				if(TextUtils.isEmpty(daoDoctorInfo.getHospitalId())){
					daoDoctorInfo.setHospitalId(UtilsMy.JSONGetString(hospital, "hospital_id", daoDoctorInfo.getHospitalId()));
				}

				// Final fallback: the faculty and child_faculty keys fill poffice and office
				// fields only when neither the flat keys, the stored record nor the nested objects
				// supplied them. Example: poffice_title and poffice.title are missing and nothing
				// is stored, so faculty_title "Surgery" becomes PofficeTitle.
				if(TextUtils.isEmpty(daoDoctorInfo.getPofficeTitle())){
					daoDoctorInfo.setPofficeTitle(UtilsMy.JSONGetString(userDoctor, "faculty_title", daoDoctorInfo.getPofficeTitle()));
				}
				if(TextUtils.isEmpty(daoDoctorInfo.getPofficeId())){
					daoDoctorInfo.setPofficeId(UtilsMy.JSONGetString(userDoctor, "faculty", daoDoctorInfo.getPofficeId()));
				}
				if(TextUtils.isEmpty(daoDoctorInfo.getOfficeTitle())){
					daoDoctorInfo.setOfficeTitle(UtilsMy.JSONGetString(userDoctor, "child_faculty_title", daoDoctorInfo.getOfficeTitle()));
				}
				if(TextUtils.isEmpty(daoDoctorInfo.getOfficeId())){
					daoDoctorInfo.setOfficeId(UtilsMy.JSONGetString(userDoctor, "child_faculty", daoDoctorInfo.getOfficeId()));
				}
                // As in JSONToDaoUserInfo, the value insertOrReplace returns becomes the id on the
                // returned entity.
                long insertOrReplace = greenDaoDoctorInfoRepository.insertOrReplace(daoDoctorInfo);
                daoDoctorInfo.setId(insertOrReplace);
            }else{
                LogUtil.e(TAG, "JSONToDaoDoctorInfo(); appear Error:user_id is NULL");
            }
		}catch (Exception e) {

			String string="JSONToDaoDoctorInfo(); catch Exception";
			if(e!=null&&!TextUtils.isEmpty(e.toString())){
				string=string+":"+e.toString();
			}
			LogUtil.e(TAG, string);
		}
		return daoDoctorInfo;
	}

	/**
	 * Fills each empty location field of daoUserInfo from jsonObject.location: province and city
	 * each give a title and a code, and address comes from location itself. Fields that are
	 * already non-empty are left alone, so when it is called twice the first call wins. Its own
	 * catch keeps a failure here from stopping the caller's remaining steps.
	 */
	private void JSONToUserInfoLocation(JSONObject jsonObject, DaoUserInfo daoUserInfo) {

		try {
			JSONObject location=UtilsMy.getJSONObject(jsonObject, "location");
			JSONObject province=UtilsMy.getJSONObject(location, "province");
			if(TextUtils.isEmpty(daoUserInfo.getProvinceTitle())){
				daoUserInfo.setProvinceTitle(UtilsMy.JSONGetString(province, "title", daoUserInfo.getProvinceTitle()));
			}
			if(TextUtils.isEmpty(daoUserInfo.getProvinceId())){
				daoUserInfo.setProvinceId(UtilsMy.JSONGetString(province, "code", daoUserInfo.getProvinceId()));
			}
			JSONObject city=UtilsMy.getJSONObject(location, "city");
			if(TextUtils.isEmpty(daoUserInfo.getCityTitle())){
				daoUserInfo.setCityTitle(UtilsMy.JSONGetString(city, "title", daoUserInfo.getCityTitle()));
			}
			if(TextUtils.isEmpty(daoUserInfo.getCityId())){
				daoUserInfo.setCityId(UtilsMy.JSONGetString(city, "code", daoUserInfo.getCityId()));
			}
			if(TextUtils.isEmpty(daoUserInfo.getAddress())){
				daoUserInfo.setAddress(UtilsMy.JSONGetString(location, "address", daoUserInfo.getAddress()));
			}
		} catch (Exception e) {
			String string="JSONToUserInfoLocation(); catch Exception";
			if(e!=null&&!TextUtils.isEmpty(e.toString())){
				string=string+":"+e.toString();
			}
			LogUtil.e(TAG, string);
		}

	}
	
}
