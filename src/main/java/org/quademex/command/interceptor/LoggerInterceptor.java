/*
 * Logs each command before and after it runs, with the session id, the client address plus a city
 * looked up from it, the request or response payload, and the elapsed seconds. When a request has
 * no serial number it gets a generated one, and a response without one gets the request's. With
 * info logging off, only the copy to the response happens and no serial number is generated. The
 * logger is named after the class unless setLoggerCatalog names another category.
 */
package org.quademex.command.interceptor;

import java.text.DecimalFormat;
import java.util.Date;
import java.util.Random;

import org.quademex.command.ActionInvocation;
import org.quademex.command.CommandContext;
import org.quademex.command.CommandFilterInterceptor;
import org.quademex.command.Request;
import org.quademex.command.Response;
import org.quademex.core.tool.GeoService;
import org.quademex.core.util.DateUtils;
import org.quademex.core.util.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LoggerInterceptor extends CommandFilterInterceptor {
    private static final GeoService geoService = GeoService.getInstance();

    // DecimalFormat is not thread-safe, so each thread has its own.
    private static final ThreadLocal<DecimalFormat> ElapsedTimeFormat = ThreadLocal.withInitial(() -> new DecimalFormat("#,##0.###"));

    /**
     * Null until getLogger builds it or setLoggerCatalog sets it.
     */
    private Logger logger;

    public void intercept(ActionInvocation invocation) throws Throwable {
        if (getLogger().isInfoEnabled()) {
            Request request = invocation.getRequest();
            String sessionId = (request != null) ? request.getSessionId() : null;
            sessionId = StringUtils.select(sessionId, "");
            String ip = buildIpInfo();

            // Filled before invoking so setSerialNo can copy it onto the response.
            fillSerialNo(request);
            getLogger().info(buildRequestInfo(invocation.getCommand(), sessionId, ip, request));

            long timestamp = System.currentTimeMillis();
            // If the action throws, the exception propagates and no response line is logged.
            invokeInternal(invocation);
            long elapsed = System.currentTimeMillis() - timestamp;
            // Milliseconds are shown as seconds with the #,##0.### pattern. For example, 12345 ms
            // gives 12.345 and 1234567 ms gives 1,234.567.
            String elapses = ElapsedTimeFormat.get().format(elapsed / 1000.0);
            Response response = invocation.getResponse();
            getLogger().info(buildResponseInfo(invocation.getCommand(), sessionId, ip, elapses, response));
        } else {
            invokeInternal(invocation);
        }
    }

    private void invokeInternal(ActionInvocation invocation) throws Throwable {
        invocation.invoke();
        // Runs only after invoke returns normally; an exception skips the copy.
        setSerialNo(invocation);
    }

    private String buildRequestInfo(String command, String sessionId, String remoteAddr, Request request) {
        StringBuilder buff = new StringBuilder("command executing...\n");
        buff.append("\t\tcommand = ").append(command).append(",\tsession id = ").append(sessionId)
                .append(",\tremote ip = ").append(remoteAddr).append("\n");
        buff.append("\t\trequest = ");
        if (request != null) {
            request.printPayload(buff);
        } else {
            buff.append("null");
        }

        return buff.toString();
    }

    private String buildResponseInfo(String command, String sessionId, String remoteAddr,
            String elapsed, Response response) {
        StringBuilder buff = new StringBuilder("command executed, ");
        buff.append("elapsed ").append(elapsed).append(" seconds\n");
        buff.append("\t\tcommand = ").append(command).append(",\tsession id = ").append(sessionId)
                .append(",\tremote ip = ").append(remoteAddr).append("\n");
        buff.append("\t\tresponse = ");
        if (response != null) {
            response.printPayload(buff);
        } else {
            buff.append("null");
        }

        return buff.toString();
    }

    /**
     * An empty address yields an empty string. Otherwise the result is the ip followed by "
     * (city)" when the geo lookup returns text.
     */
    private String buildIpInfo() {
        String ip = CommandContext.remoteAddress();
        if (StringUtils.isEmpty(ip)) {
            return "";
        }

        String geo = geoService.getCity(ip);
        StringBuilder buff = new StringBuilder(ip);
        if (StringUtils.notEmpty(geo)) {
            buff.append(" (").append(geo).append(')');
        }

        return buff.toString();
    }

    private void setSerialNo(ActionInvocation invocation) {
        Response response = invocation.getResponse();
        // Keeps a serial number the action has already set on the response.
        if (response != null && StringUtils.isEmpty(response.getSerialNo())) {
            Request request = invocation.getRequest();
            if (request != null) {
                response.setSerialNo(request.getSerialNo());
            }
        }
    }

    private void fillSerialNo(Request request) {
        if (request != null && StringUtils.isEmpty(request.getSerialNo())) {
            request.setSerialNo(randomSerialNo());
        }
    }

    private final Random random = new Random();
    /**
     * A per-thread formatter, because one interceptor instance may serve many threads at once.
     */
    private final ThreadLocal<DecimalFormat> RandomFormat = ThreadLocal.withInitial(() -> new DecimalFormat("0000"));
    private final String dateFormat = "yyyyMMdd'T'HHmmss";

    /**
     * Joins the date-time and four zero-padded random digits. For example, ran 42 is padded to
     * 0042, giving yyyyMMdd'T'HHmmss followed by 0042.
     */
    private String randomSerialNo() {
        String datetime = DateUtils.formatDate(new Date(), dateFormat);
        int ran = random.nextInt(10000);

        return datetime + RandomFormat.get().format(ran);
    }

    /**
     * Builds the logger lazily from the runtime class, so subclasses log under their own name.
     */
    private Logger getLogger() {
        if (logger != null) {
            return logger;
        } else {
            synchronized (this) {
                logger = LoggerFactory.getLogger(getClass());
            }
            return logger;
        }
    }

    /**
     * 根据 logger 目录构造 Logger 放入此拦截器.
     */
    public void setLoggerCatalog(String loggerCatalog) {
        // Replaces any logger already built, and getLogger returns this one from then on.
        logger = LoggerFactory.getLogger(loggerCatalog);
    }
}
