/*
 * Declares no fields or methods. TouristPlaceAdapter takes a list of this type.
 */
package com.brimelio.chinese.Model;

public class TouristPlaceModel {
}
