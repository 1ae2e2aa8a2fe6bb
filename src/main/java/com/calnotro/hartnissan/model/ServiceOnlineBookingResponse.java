package com.calnotro.hartnissan.model;

/**
 * Answer to the service booking tracking call; the caller reads nothing from it.
 */
public class ServiceOnlineBookingResponse {
}
