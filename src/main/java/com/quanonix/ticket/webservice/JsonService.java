/*
 * Posts a string map as a JSON object body to a URL resolved against the configured WebTicket
 * base, and returns the response text.
 */
package com.quanonix.ticket.webservice;

import com.google.gson.Gson;
import com.quanonix.ticket.Configure;
import com.quanonix.ticket.httpservice.HttpService;

import java.net.URI;
import java.util.Map;

public class JsonService {

	/**
	 * 以JSON body POST到WebTicket服务器上的path（从主机根起），返回响应内容
	 */
	public static String call(String path, Map<String, String> params) {
		// A path starting with '/' replaces the base path entirely, while a path without it
		// resolves beside the base's last segment.
		String url = URI.create(Configure.getWebTicketURL()).resolve(path).toString();
		return HttpService.executeHttpPost(url, null, new Gson().toJson(params));
	}
}
