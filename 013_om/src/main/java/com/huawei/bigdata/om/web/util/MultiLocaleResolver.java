package com.huawei.bigdata.om.web.util;

import java.util.Locale;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.StringUtils;
import org.springframework.web.servlet.LocaleResolver;

/**
 * MultiLocaleResolver
 *
 */
public class MultiLocaleResolver implements LocaleResolver {
    /**
     * The session key is derived from the class name so it does not clash with other session
     * attributes.
     */
    static final String LOCALE_SESSION_ATTRIBUTE_NAME =
        MultiLocaleResolver.class.getName() + ".LOCALE";

    private static final Logger LOG = LoggerFactory.getLogger(MultiLocaleResolver.class);

    String configuredLocale;

    @Override
    public Locale resolveLocale(HttpServletRequest request) {
        if (LOG.isDebugEnabled()) {
            LOG.debug("resolving locale");
        }

        // A configured locale overrides the request parameter, the session value and the header.
        // Values stored by setLocale are ignored while it is set.
        if (configuredLocale != null) {
            // if a locale has been configured, then return it
            return StringUtils.parseLocaleString(configuredLocale);
        }

        Locale locale = null;
        // The order of precedence: configured locale, "locale" parameter, session attribute,
        // request header, then the JVM default.
        String newLocale = request.getParameter("locale");
        if (newLocale == null) {
            // no locale parameter in the request, get the locale from session
            locale =
                (Locale) org.springframework.web.util.WebUtils.getSessionAttribute(request,
                    LOCALE_SESSION_ATTRIBUTE_NAME);

            if (locale == null) {
                // no locale in the session, get locale from the request header
                locale = request.getLocale();
            }
        } else {
            if (LOG.isDebugEnabled()) {
                LOG.debug("locale parameter {} in the request is set to {}", "locale", newLocale);
            }

            // locale parameter in the request, parse it
            locale = StringUtils.parseLocaleString(newLocale);
        }

        if (locale == null) {
            // fall back to the default locale
            locale = Locale.getDefault();
        }

        return locale;
    }

    /**
     * setLocale
     * 
     * @param request
     *            HttpServletRequest
     * @param response
     *            HttpServletResponse
     * @param locale
     *            Locale
     */
    @Override
    public void setLocale(HttpServletRequest request, HttpServletResponse response, Locale locale) {
        LOG.info("Setting locale to {} ", locale);

        // Stored per session. resolveLocale reads it only when no locale is configured and no
        // locale parameter is given.
        org.springframework.web.util.WebUtils.setSessionAttribute(request,
            LOCALE_SESSION_ATTRIBUTE_NAME, locale);
    }

    public String getConfiguredLocale() {
        return configuredLocale;
    }

    public void setConfiguredLocale(String configuredLocale) {
        this.configuredLocale = configuredLocale;
    }
}
