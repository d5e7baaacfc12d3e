package com.drarino.appkit;

import com.drarino.appkit.enums.EmAgeGroup;
import com.drarino.appkit.enums.EmCountryCode;
import com.drarino.appkit.enums.EmGender;
import com.google.gson.annotations.SerializedName;

/**
 * This class represents a consumer.
 *
 * Earch consumer app will likely have its own definition of age and this object is here as a convenience to map a specific
 * consumer age group to an Drarino standard age group. Gender is also a multiple choice enum.
 *
 */
public class EmConsumer extends EmJsonObject {
	
	/**
	 * Gson writes these fields as "age_group", "gender" and "country".
	 */
	@SerializedName("age_group")
	private EmAgeGroup _age;

	@SerializedName("gender")
	private EmGender _gender;
	
	@SerializedName("country")
	private EmCountryCode _countryCode;

	/**
	 * Constructs an EmConsumer object with the provided Age, Country and Gender.
	 *
	 * @param age consumers age.
	 * @param countryCode consumers country.
	 * @param gender consumers gender.
	 */
	public EmConsumer(EmAgeGroup age, EmCountryCode countryCode, EmGender gender) {
		// Goes through the public setters. No value is checked, so nulls are stored as given.
		setAge(age);
		setGender(gender);
		setCountryCode(countryCode);
	}

	/**
	 * Constructs an EmConsumer object with the provided Age and Gender.
	 *
	 * @param age consumers age.
	 * @param gender consumers gender.
	 */
	public EmConsumer(EmAgeGroup age, EmGender gender) {
		// A consumer built without a country defaults to USA.
		this(age, EmCountryCode.USA, gender);
	}

	/**
	 * Constructs an EmConsumer object with the provided Actual Age, Country and Gender.  This constructor simply converts
	 * the actual to an EmAgeGroup then calls the EmConsumer(EmAgeGroup age, EmCountryCode countryCode, EmGender gender) constructor.
	 *
	 * @param ageInYears consumers age.
	 * @param countryCode consumers country.
	 * @param gender consumers gender.
	 */
	public EmConsumer(int ageInYears, EmCountryCode countryCode, EmGender gender) {
		// The age-group mapping takes the country into account, so the same country is passed to
		// both the mapping and the main constructor.
		this(EmAgeGroup.getAgeGroup(ageInYears, countryCode), countryCode, gender);
	}

	/**
	 * Constructs an EmConsumer object with the provided Actual Age and Gender.  This constructor simply calls
	 * the EmConsumer(int ageInYears, EmCountryCode countryCode, EmGender gender) constructor with the USA country code.
	 *
	 * @param ageInYears consumers age.
	 * @param gender consumers gender.
	 */
	public EmConsumer(int ageInYears, EmGender gender) {
		this(ageInYears, EmCountryCode.USA, gender);
	}

	/**
	 * Get consumer age.
	 *
	 * @return The consumer's age
	 */
	public EmAgeGroup getAge() {
		return _age;
	}

	/**
	 * Set consumer age group.
	 *
	 * @param age Consumer age group
	 */
	public void setAge(EmAgeGroup age) {
		_age = age;
	}

	/**
	 * Get consumer gender.
	 *
	 * @return gender
	 */
	public EmGender getGender() {
		return _gender;
	}

	/**
	 * Set consumers gender.
	 *
	 * @param gender Consumer Gender
	 */
	public void setGender(EmGender gender) {
		_gender = gender;
	}

	/**
	 * Get consumer country.
	 *
	 * @return country
	 */
	public EmCountryCode getCountryCode() {
		return _countryCode;
	}

	/**
	 * Set country code.
	 *
	 * @param countryCode Consumer Country
	 */
	public void setCountryCode(EmCountryCode countryCode) {
		_countryCode = countryCode;
	}

	/**
	 * Copies the current values into the event. Setter calls made after this do not change an
	 * event that is already built, and null fields stay null in it.
	 */
	void initAppActivateEvent(EmAppActivateEvent event) {
		event.ageGroup = _age;
		event.countryCode = _countryCode;
		event.gender = _gender;
	}

}
