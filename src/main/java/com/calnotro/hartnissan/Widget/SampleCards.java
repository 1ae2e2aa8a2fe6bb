/*
 * Builds a fixed list of five sample CardDetails entries. Each has a first and last name, the same
 * barcode drawable, a zero-padded 15-digit barcode number, and a vehicle year, make and model.
 */
package com.calnotro.hartnissan.Widget;

import com.calnotro.hartnissan.R;
import com.calnotro.hartnissan.model.CardDetails;

import java.util.ArrayList;

public class SampleCards
{
	/**
	 * Creates a new list and new objects on every call, so a caller can change or reorder the
	 * result without affecting later calls. The order is fixed, with barcode numbers ending in
	 * 123, 111, 222, 333 and 555.
	 */
	public static ArrayList<CardDetails> getSampleCardDetails() {
		
		ArrayList<CardDetails> aListCardDetails = new ArrayList<CardDetails>();
		
		CardDetails cardDetails = new CardDetails();
		cardDetails.setFirstname("Alex");
		cardDetails.setLastname("Bro");
		// All five entries point to the same drawable resource id; only their text fields differ.
		cardDetails.setImage(R.drawable.barcode);
		cardDetails.setBarcodenumber("000000000000123");
		cardDetails.setYear("1993");
		cardDetails.setMake("Honda");
		cardDetails.setModel("H1234");
		aListCardDetails.add(cardDetails);

        CardDetails cardDetails1 = new CardDetails();
        cardDetails1.setFirstname("Jordan");
        cardDetails1.setLastname("bro");
        cardDetails1.setImage(R.drawable.barcode);
        cardDetails1.setBarcodenumber("000000000000111");
        cardDetails1.setYear("1990");
        cardDetails1.setMake("Hero");
        cardDetails1.setModel("He456");
        aListCardDetails.add(cardDetails1);

        CardDetails cardDetails2 = new CardDetails();
        cardDetails2.setFirstname("Sam");
        cardDetails2.setLastname("smith");
        cardDetails2.setImage(R.drawable.barcode);
        cardDetails2.setBarcodenumber("000000000000222");
        cardDetails2.setYear("1995");
        cardDetails2.setMake("Audi");
        cardDetails2.setModel("A406");
        aListCardDetails.add(cardDetails2);

        CardDetails cardDetails3 = new CardDetails();
        cardDetails3.setFirstname("Rich");
        cardDetails3.setLastname("Men");
        cardDetails3.setImage(R.drawable.barcode);
        cardDetails3.setBarcodenumber("000000000000333");
        cardDetails3.setYear("1994");
        cardDetails3.setMake("BMW");
        cardDetails3.setModel("45BMW");
        aListCardDetails.add(cardDetails3);

        CardDetails cardDetails4 = new CardDetails();
        cardDetails4.setFirstname("Taylor");
        cardDetails4.setLastname("bro");
        cardDetails4.setImage(R.drawable.barcode);
        cardDetails4.setBarcodenumber("000000000000555");
        cardDetails4.setYear("1990");
        cardDetails4.setMake("Ford");
        cardDetails4.setModel("F007");
        aListCardDetails.add(cardDetails4);
						
		return aListCardDetails;
	}

	

}
