package es.taldavex.crypt.utils;

import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/** Operations involving Collections and Utilities.
 * 
 * @classname Utils
 */
public class Utils {
	
	/**
	 * Returns true if the jTreeRoot selected is able to modify. (Contains data/, the part from data/ on is
	 * exactly 21 chars long and it ends with .cp).
	 * 
	 * @param filename The file name selected in jTreeRoot.
	 * @return True or false, depending of if is able to modify or not.
	 */
	public static boolean isEditable(String filename){
		
		if (filename.indexOf("data/") < 0) return false;
		// The tail from the first "data/" must be 21 chars, e.g. "data/" + 13 chars + ".cp".
		if (filename.substring(filename.indexOf("data/")).length() != 21) return false;
		
		// The first ".cp" must sit at the very end, so a name with an earlier ".cp" is rejected.
		if(filename.indexOf(".cp") != filename.length()-3) return false;
				
		return true;
	}
	
	/**
	 * Returns the beginning (00:00:00) of the day of the given date.
	 * 
	 * @param date Any moment of the day.
	 * @return The start of that day.
	 */
	public static Date startOfDay(Date date){
		Calendar day = Calendar.getInstance();
		day.setTime(date);
		day.set(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DATE), 0, 0, 0);
		return day.getTime();
	}
	
	/**
	 * Returns a new List which contains the list in reverse order.
	 * 
	 * @param list The List we want to reverse.
	 * @return The reverse List. 
	 */	
	public static List reverse(List list){
		
		// Builds a new list and leaves the input unchanged. An empty list gives an empty one.
		List newList = new ArrayList();
		
		for (int i = list.size()-1; i >= 0; i--){
			
			newList.add(list.get(i));
		}
		
		return newList;
	}
	
	public static List interchangePositions(List operationList, int i, int j){
		
		if(operationList != null) {
			
			if(i > operationList.size() && j > operationList.size()){
				
				throw(new IndexOutOfBoundsException("i or j is bigger than the list size"));
				
			} else {
				
				// Swaps in place and returns the same list.
				Object aux = operationList.get(i);
				operationList.set(i,operationList.get(j));
				operationList.set(j,aux);
			}
		} else {
			throw(new InvalidParameterException("The list can't be null"));
		}
		
		return operationList;
	}

}
