/*
 * Request with public fields that holds the show identifiers, the section and an update time for a
 * seat query. No field is checked.
 */
package com.quanonix.ticket.model;

public class QryCinemaSeatRequestObject {
   public String cinemaId;
   public String cinemaLinkId;
   public String hallId;
   public String filmId;
   public String showSeqNo;
   public String showDate;
   public String showTime;
   public String sectionId;
   public String updateTime;
}
