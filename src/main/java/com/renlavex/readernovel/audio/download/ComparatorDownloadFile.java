/*
 * Sorts download files ascending by orderId, with equal ids comparing as 0; explicit comparisons
 * avoid the int overflow subtraction could cause.
 */
package com.renlavex.readernovel.audio.download;

import com.renlavex.readernovel.audio.model.ModelDownloadFile;

import java.util.Comparator;

public class ComparatorDownloadFile implements Comparator<ModelDownloadFile> {

	@Override
	public int compare(ModelDownloadFile lhs, ModelDownloadFile rhs) {
		
		int orderId1 = lhs.getOrderId();
		int orderId2 = rhs.getOrderId();
		if(orderId1 == orderId2){
			
			return 0;
			
		}else if(orderId1 > orderId2){
			
			return 1;
		}else {
			return -1;
		}
		
	}

}
