/*
 * Plain bean for an ImageDisposePatientInfo record: eighteen String fields with getters and
 * setters. None of them parses, checks or defaults a value, so each stays null until set. Values
 * such as age, IOP and hbA1c are stored as text, so any arithmetic or range check is left to the
 * caller. Unlike GroupChatApply, it is not Serializable.
 */
package com.melraro.base.model;

public class ImageDisposePatientInfo {
	/**
	 * age and birthday are stored independently, and nothing derives one from the other, so the
	 * two can disagree.
	 */
	private String age;
	/**
	 * BCVA and best_vision_correction are separate fields, and setting one never updates the
	 * other.
	 */
	private String BCVA;
	private String past_treatment_history;

	public String getAge() {
		return age;
	}

	public void setAge(String age) {
		this.age = age;
	}

	public String getBCVA() {
		return BCVA;
	}

	public void setBCVA(String BCVA) {
		this.BCVA = BCVA;
	}

	public String getPast_treatment_history() {
		return past_treatment_history;
	}

	public void setPast_treatment_history(String past_treatment_history) {
		this.past_treatment_history = past_treatment_history;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public String getDiabetes_duration() {
		return diabetes_duration;
	}

	public void setDiabetes_duration(String diabetes_duration) {
		this.diabetes_duration = diabetes_duration;
	}

	public String getDoctor_id() {
		return doctor_id;
	}

	public void setDoctor_id(String doctor_id) {
		this.doctor_id = doctor_id;
	}

	public String getFundus_photography() {
		return fundus_photography;
	}

	public void setFundus_photography(String fundus_photography) {
		this.fundus_photography = fundus_photography;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	/**
	 * Because the name starts with two capitals, JavaBeans introspection keeps the property name
	 * as IOP rather than lowering it to iOP. The same applies to getBCVA.
	 */
	public String getIOP() {
		return IOP;
	}

	/**
	 * The parameter is named iOP, so the plain assignment reaches the field without needing this.
	 */
	public void setIOP(String iOP) {
		IOP = iOP;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getBest_vision_correction() {
		return best_vision_correction;
	}

	public void setBest_vision_correction(String best_vision_correction) {
		this.best_vision_correction = best_vision_correction;
	}

	public String getHospital_id() {
		return hospital_id;
	}

	public void setHospital_id(String hospital_id) {
		this.hospital_id = hospital_id;
	}

	public String getMedication_history() {
		return medication_history;
	}

	public void setMedication_history(String medication_history) {
		this.medication_history = medication_history;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getFront_section_slit_lamp_photography() {
		return front_section_slit_lamp_photography;
	}

	public void setFront_section_slit_lamp_photography(
			String front_section_slit_lamp_photography) {
		this.front_section_slit_lamp_photography = front_section_slit_lamp_photography;
	}

	public String getPast_glycemic_control() {
		return past_glycemic_control;
	}

	public void setPast_glycemic_control(String past_glycemic_control) {
		this.past_glycemic_control = past_glycemic_control;
	}

	public String getCreated_time() {
		return created_time;
	}

	public void setCreated_time(String created_time) {
		this.created_time = created_time;
	}

	public String getHbA1c() {
		return hbA1c;
	}

	public void setHbA1c(String hbA1c) {
		this.hbA1c = hbA1c;
	}

	/**
	 * The remaining fields are declared after the accessors. Java allows this, and declaration
	 * order changes nothing about how the accessors behave.
	 */
	private String birthday;
	private String diabetes_duration;
	private String doctor_id;
	private String fundus_photography;
	private String number;
	private String IOP;
	private String id;
	private String best_vision_correction;
	private String hospital_id;
	private String medication_history;
	private String gender;
	private String front_section_slit_lamp_photography;
	private String past_glycemic_control;
	private String created_time;
	private String hbA1c;

}
