/*
 * Lists the profile attribute categories. PropertyValueItem uses them to tag which category an
 * item belongs to.
 */
package com.ixdatia.boys.models;

public enum ProfileProperties {
    corpulance,
    ethnicity,
    hair_color,
    hair_type,
    eye_color,
    hairiness,
    beard_type,
    sexual_orientation,
    sexual_preferences,
    sex_size,
    circumcision,
    ssr,
    hiv_status,
    community
}
