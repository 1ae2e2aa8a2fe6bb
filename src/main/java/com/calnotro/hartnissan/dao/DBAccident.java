/*
 * Holds one collision record as a plain mutable value object with thirty-three private fields,
 * three constructors and a getter and setter pair for each field. Every value except the two Long
 * identifiers is kept as a String, so dates, phone numbers and image references are stored exactly
 * as given, with no parsing, checking or trimming. Callers fill an instance through the full
 * constructor or field by field through setters, and read it back through getters whose names keep
 * the underscores of the field names.
 */
package com.calnotro.hartnissan.dao;

/**
 * Fields are not final and every setter replaces its value, so any holder of a reference can
 * change the record. Without equals, hashCode or toString overrides, two instances with the same
 * values are equal only if they are the same object, and printing one shows just the class name
 * and identity hash.
 */
public class DBAccident {
	/**
	 * Boxed Long rather than long, so it stays null until a constructor or setId sets it, which
	 * lets callers tell an unset identifier from zero.
	 */
	private Long id;
	private String personal_profile_user_id;
	/**
	 * Free text with no enforced format, so sorting or comparing these values compares strings
	 * character by character, not as points in time.
	 */
	private String collision_date_time;
	private String collision_address;
	/**
	 * The getter and setter carry this exact spelling, getCollision_vechile_type and
	 * setCollision_vechile_type, so any code that maps values by property name must use the same
	 * spelling.
	 */
	private String collision_vechile_type;
	private String collision_weather;
	private String collision_description;
	private String personal_profile_collision_no;
	/**
	 * The five image path fields are independent slots. Nothing here requires them to be filled in
	 * order, so path3 may hold a value while path1 is null.
	 */
	private String collision_accident_image_path1;
	private String collision_accident_image_path2;
	private String collision_accident_image_path3;
	private String collision_accident_image_path4;
	private String collision_accident_image_path5;
	private String collision_other_driver_name;
	private String collision_other_driver_phone;
	private String collision_other_driver_licence;
	/**
	 * Like the plate picture and insurance number picture fields, this is a plain String. The
	 * object stores only the text it is given, not image data.
	 */
	private String collision_other_driver_lic_pictue;
	private String collision_other_driver_plate;
	private String collision_other_driver_plate_picture;
	private String collision_other_driver_insurance_co;
	private String collision_other_driver_insurance_no;
	private String collision_other_driver_insurance_no_pic;
	private String collision_police_name;
	private String collision_police_phone;
	private String collision_police_batch;
	private String collision_police_report_number;
	/**
	 * Witnesses are held as two fixed name and contact pairs rather than a collection. Each pair
	 * is read and written through its own getters and setters.
	 */
	private String collision_witness_1_name;
	private String collision_witness_1_contact;
	private String collision_witness_2_name;
	private String collision_witness_2_contact;
	private String collision_notes;
	private String vehicle_profile_id;
	/**
	 * A second Long identifier, separate from id. The class never links or compares the two, so
	 * callers set each one themselves, and the full constructor takes this one as its last
	 * argument.
	 */
	private Long collision_id;

	/**
	 * Leaves every field null, including both Long identifiers, so each getter returns null until
	 * its matching setter runs.
	 */
	public DBAccident() {
	}

	/**
	 * Sets only id and leaves the other thirty-two fields null.
	 */
	public DBAccident(Long id) {
		this.id =id;
	}

	/**
	 * Copies each argument straight into the field of the same name, in declaration order.
	 * Position matters because thirty-one arguments are Strings: swapping two neighbouring ones,
	 * for example the other driver's phone and licence, still compiles but stores each value in
	 * the other's field. The last two arguments are vehicle_profile_id, a String, then
	 * collision_id, a Long.
	 */
	public DBAccident(Long id, String personal_profile_user_id, String collision_date_time, String collision_address,
			String collision_vechile_type, String collision_weather, String collision_description,
			String personal_profile_collision_no, String collision_accident_image_path1,
			String collision_accident_image_path2, String collision_accident_image_path3,
			String collision_accident_image_path4, String collision_accident_image_path5,
			String collision_other_driver_name, String collision_other_driver_phone,
			String collision_other_driver_licence, String collision_other_driver_lic_pictue,
			String collision_other_driver_plate, String collision_other_driver_plate_picture,
			String collision_other_driver_insurance_co, String collision_other_driver_insurance_no,
			String collision_other_driver_insurance_no_pic, String collision_police_name, String collision_police_phone,
			String collision_police_batch, String collision_police_report_number, String collision_witness_1_name,
			String collision_witness_1_contact, String collision_witness_2_name, String collision_witness_2_contact,
			String collision_notes,String vehicle_profile_id,Long collision_id) {
		// Calls Object's constructor, which Java would also call implicitly, so it has no effect
		// on any field value.
		super();
		this.id = id;
		this.personal_profile_user_id = personal_profile_user_id;
		this.collision_date_time = collision_date_time;
		this.collision_address = collision_address;
		this.collision_vechile_type = collision_vechile_type;
		this.collision_weather = collision_weather;
		this.collision_description = collision_description;
		this.personal_profile_collision_no = personal_profile_collision_no;
		this.collision_accident_image_path1 = collision_accident_image_path1;
		this.collision_accident_image_path2 = collision_accident_image_path2;
		this.collision_accident_image_path3 = collision_accident_image_path3;
		this.collision_accident_image_path4 = collision_accident_image_path4;
		this.collision_accident_image_path5 = collision_accident_image_path5;
		this.collision_other_driver_name = collision_other_driver_name;
		this.collision_other_driver_phone = collision_other_driver_phone;
		this.collision_other_driver_licence = collision_other_driver_licence;
		this.collision_other_driver_lic_pictue = collision_other_driver_lic_pictue;
		this.collision_other_driver_plate = collision_other_driver_plate;
		this.collision_other_driver_plate_picture = collision_other_driver_plate_picture;
		this.collision_other_driver_insurance_co = collision_other_driver_insurance_co;
		this.collision_other_driver_insurance_no = collision_other_driver_insurance_no;
		this.collision_other_driver_insurance_no_pic = collision_other_driver_insurance_no_pic;
		this.collision_police_name = collision_police_name;
		this.collision_police_phone = collision_police_phone;
		this.collision_police_batch = collision_police_batch;
		this.collision_police_report_number = collision_police_report_number;
		this.collision_witness_1_name = collision_witness_1_name;
		this.collision_witness_1_contact = collision_witness_1_contact;
		this.collision_witness_2_name = collision_witness_2_name;
		this.collision_witness_2_contact = collision_witness_2_contact;
		this.collision_notes = collision_notes;
		this.vehicle_profile_id = vehicle_profile_id;
		this.collision_id= collision_id;

	}

	/**
	 * Returns the stored reference unchanged, which is null if only the no-argument constructor
	 * ran and setId was never called. Unboxing that null into a long throws a
	 * NullPointerException.
	 */
	public Long getId() {
		return id;
	}

	/**
	 * Like every setter here, accepts null or any value without checks, so the matching getter
	 * later returns exactly what was passed.
	 */
	public void setId(Long id) {
		this.id = id;
	}

	public String getPersonal_profile_user_id() {
		return personal_profile_user_id;
	}

	public void setPersonal_profile_user_id(String personal_profile_user_id) {
		this.personal_profile_user_id = personal_profile_user_id;
	}

	/**
	 * Returns the text as stored. Callers that need a date or time must parse it themselves and
	 * handle any format it arrives in.
	 */
	public String getCollision_date_time() {
		return collision_date_time;
	}

	public void setCollision_date_time(String collision_date_time) {
		this.collision_date_time = collision_date_time;
	}

	public String getCollision_address() {
		return collision_address;
	}

	public void setCollision_address(String collision_address) {
		this.collision_address = collision_address;
	}

	public String getCollision_vechile_type() {
		return collision_vechile_type;
	}

	public void setCollision_vechile_type(String collision_vechile_type) {
		this.collision_vechile_type = collision_vechile_type;
	}

	public String getCollision_weather() {
		return collision_weather;
	}

	public void setCollision_weather(String collision_weather) {
		this.collision_weather = collision_weather;
	}

	public String getCollision_description() {
		return collision_description;
	}

	public void setCollision_description(String collision_description) {
		this.collision_description = collision_description;
	}

	public String getPersonal_profile_collision_no() {
		return personal_profile_collision_no;
	}

	public void setPersonal_profile_collision_no(String personal_profile_collision_no) {
		this.personal_profile_collision_no = personal_profile_collision_no;
	}

	/**
	 * Returns the path exactly as stored. The value may be null while later image slots hold
	 * values, so callers reading all five should check each slot separately.
	 */
	public String getCollision_accident_image_path1() {
		return collision_accident_image_path1;
	}

	public void setCollision_accident_image_path1(String collision_accident_image_path1) {
		this.collision_accident_image_path1 = collision_accident_image_path1;
	}

	public String getCollision_accident_image_path2() {
		return collision_accident_image_path2;
	}

	public void setCollision_accident_image_path2(String collision_accident_image_path2) {
		this.collision_accident_image_path2 = collision_accident_image_path2;
	}

	public String getCollision_accident_image_path3() {
		return collision_accident_image_path3;
	}

	public void setCollision_accident_image_path3(String collision_accident_image_path3) {
		this.collision_accident_image_path3 = collision_accident_image_path3;
	}

	public String getCollision_accident_image_path4() {
		return collision_accident_image_path4;
	}

	public void setCollision_accident_image_path4(String collision_accident_image_path4) {
		this.collision_accident_image_path4 = collision_accident_image_path4;
	}

	public String getCollision_accident_image_path5() {
		return collision_accident_image_path5;
	}

	public void setCollision_accident_image_path5(String collision_accident_image_path5) {
		this.collision_accident_image_path5 = collision_accident_image_path5;
	}

	public String getCollision_other_driver_name() {
		return collision_other_driver_name;
	}

	public void setCollision_other_driver_name(String collision_other_driver_name) {
		this.collision_other_driver_name = collision_other_driver_name;
	}

	public String getCollision_other_driver_phone() {
		return collision_other_driver_phone;
	}

	public void setCollision_other_driver_phone(String collision_other_driver_phone) {
		this.collision_other_driver_phone = collision_other_driver_phone;
	}

	public String getCollision_other_driver_licence() {
		return collision_other_driver_licence;
	}

	public void setCollision_other_driver_licence(String collision_other_driver_licence) {
		this.collision_other_driver_licence = collision_other_driver_licence;
	}

	/**
	 * The accessor names copy the field name letter for letter, including lic_pictue, so callers
	 * must use these exact method names.
	 */
	public String getCollision_other_driver_lic_pictue() {
		return collision_other_driver_lic_pictue;
	}

	public void setCollision_other_driver_lic_pictue(String collision_other_driver_lic_pictue) {
		this.collision_other_driver_lic_pictue = collision_other_driver_lic_pictue;
	}

	public String getCollision_other_driver_plate() {
		return collision_other_driver_plate;
	}

	public void setCollision_other_driver_plate(String collision_other_driver_plate) {
		this.collision_other_driver_plate = collision_other_driver_plate;
	}

	public String getCollision_other_driver_plate_picture() {
		return collision_other_driver_plate_picture;
	}

	public void setCollision_other_driver_plate_picture(String collision_other_driver_plate_picture) {
		this.collision_other_driver_plate_picture = collision_other_driver_plate_picture;
	}

	public String getCollision_other_driver_insurance_co() {
		return collision_other_driver_insurance_co;
	}

	public void setCollision_other_driver_insurance_co(String collision_other_driver_insurance_co) {
		this.collision_other_driver_insurance_co = collision_other_driver_insurance_co;
	}

	public String getCollision_other_driver_insurance_no() {
		return collision_other_driver_insurance_no;
	}

	public void setCollision_other_driver_insurance_no(String collision_other_driver_insurance_no) {
		this.collision_other_driver_insurance_no = collision_other_driver_insurance_no;
	}

	public String getCollision_other_driver_insurance_no_pic() {
		return collision_other_driver_insurance_no_pic;
	}

	public void setCollision_other_driver_insurance_no_pic(String collision_other_driver_insurance_no_pic) {
		this.collision_other_driver_insurance_no_pic = collision_other_driver_insurance_no_pic;
	}

	public String getCollision_police_name() {
		return collision_police_name;
	}

	public void setCollision_police_name(String collision_police_name) {
		this.collision_police_name = collision_police_name;
	}

	public String getCollision_police_phone() {
		return collision_police_phone;
	}

	public void setCollision_police_phone(String collision_police_phone) {
		this.collision_police_phone = collision_police_phone;
	}

	public String getCollision_police_batch() {
		return collision_police_batch;
	}

	public void setCollision_police_batch(String collision_police_batch) {
		this.collision_police_batch = collision_police_batch;
	}

	/**
	 * Kept as a String, so leading zeros or letters in a report number survive unchanged.
	 */
	public String getCollision_police_report_number() {
		return collision_police_report_number;
	}

	public void setCollision_police_report_number(String collision_police_report_number) {
		this.collision_police_report_number = collision_police_report_number;
	}

	public String getCollision_witness_1_name() {
		return collision_witness_1_name;
	}

	public void setCollision_witness_1_name(String collision_witness_1_name) {
		this.collision_witness_1_name = collision_witness_1_name;
	}

	public String getCollision_witness_1_contact() {
		return collision_witness_1_contact;
	}

	public void setCollision_witness_1_contact(String collision_witness_1_contact) {
		this.collision_witness_1_contact = collision_witness_1_contact;
	}

	public String getCollision_witness_2_name() {
		return collision_witness_2_name;
	}

	public void setCollision_witness_2_name(String collision_witness_2_name) {
		this.collision_witness_2_name = collision_witness_2_name;
	}

	public String getCollision_witness_2_contact() {
		return collision_witness_2_contact;
	}

	public void setCollision_witness_2_contact(String collision_witness_2_contact) {
		this.collision_witness_2_contact = collision_witness_2_contact;
	}

	public String getCollision_notes() {
		return collision_notes;
	}

	public void setCollision_notes(String collision_notes) {
		this.collision_notes = collision_notes;
	}

	/**
	 * vehicle_profile_id is a String while id and collision_id are Long, so matching it against a
	 * numeric identifier needs a conversion by the caller.
	 */
	public String getVehicle_profile_id() {
		return vehicle_profile_id;
	}

	public void setVehicle_profile_id(String vehicle_profile_id) {
		this.vehicle_profile_id = vehicle_profile_id;
	}

	/**
	 * Like getId, returns a boxed Long that is null until set. The two identifiers are kept apart,
	 * and neither getter falls back to the other.
	 */
	public Long getCollision_id() {
		return collision_id;
	}

	/**
	 * Changing collision_id leaves id untouched, and setId likewise leaves collision_id as it was.
	 */
	public void setCollision_id(Long collision_id) {
		this.collision_id = collision_id;
	}

}
