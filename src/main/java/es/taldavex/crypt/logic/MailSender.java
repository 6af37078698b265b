/*
 * Builds and sends one mail: a fixed localized text plus the file at attachmentPath, from one
 * address to every recipient, over SMTP through an SSL socket. Server host, port and login are
 * read from the application properties. The password comes from the caller, and it reaches the
 * mail session together with the login only through an Authenticator.
 */
package es.taldavex.crypt.logic;

import es.taldavex.crypt.utils.Messages;
import es.taldavex.crypt.utils.PropertiesManager;

import java.io.File;
import java.io.IOException;
import java.util.Properties;

import javax.activation.DataHandler;
import javax.activation.FileDataSource;
import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

/**
 * Sends a file as the attachment of a mail over SMTP with SSL, to the server and with the login
 * of the preferences.
 */
public class MailSender {

	/**
	 * Socket factory class named to JavaMail, so the connection to the configured port is SSL from
	 * its start.
	 */
	private static final String SSL_FACTORY = "javax.net.ssl.SSLSocketFactory";

	/**
	 * A failure to read the properties is rethrown as MessagingException, so callers handle a
	 * single checked type; an invalid address in from or recipients also throws before anything is
	 * sent.
	 */
	public static void sendSSLMessage(String[] recipients, String subject, String attachmentPath,
			String from, final String password) throws MessagingException {
		Properties props = new Properties();
		// Final so the anonymous Authenticator below can capture it; the try assigns it once.
		final String login;
		try {
			props.put("mail.smtp.host", PropertiesManager.getProperty("MailServerPrefPage.server"));
			props.put("mail.smtp.port", PropertiesManager.getProperty("MailServerPrefPage.port"));
			props.put("mail.smtp.socketFactory.port", PropertiesManager.getProperty("MailServerPrefPage.port"));
			login = PropertiesManager.getProperty("MailAccounPage.login");
		} catch (IOException e) {
			throw new MessagingException(e.getMessage(), e);
		}
		props.put("mail.smtp.auth", "true");
		props.put("mail.smtp.socketFactory.class", SSL_FACTORY);
		// No fallback to a plain socket when the SSL connection fails.
		props.put("mail.smtp.socketFactory.fallback", "false");

		Session session = Session.getInstance(props, new Authenticator() {
			protected PasswordAuthentication getPasswordAuthentication() {
				return new PasswordAuthentication(login, password);
			}
		});

		Message msg = new MimeMessage(session);
		msg.setFrom(new InternetAddress(from));
		// One address per recipient, in the same order; an empty array gives a message with no To
		// addresses.
		InternetAddress[] addressTo = new InternetAddress[recipients.length];
		for (int i = 0; i < recipients.length; i++) {
			addressTo[i] = new InternetAddress(recipients[i]);
		}
		msg.setRecipients(Message.RecipientType.TO, addressTo);
		msg.setSubject(subject);

		MimeBodyPart textPart = new MimeBodyPart();
		textPart.setText(Messages.getString("MailWizard.MailText"));
		MimeBodyPart filePart = new MimeBodyPart();
		// The file is read when the message is written out by Transport.send, so a missing file
		// fails there rather than here.
		filePart.setDataHandler(new DataHandler(new FileDataSource(attachmentPath)));
		filePart.setFileName(new File(attachmentPath).getName());
		Multipart multipart = new MimeMultipart();
		multipart.addBodyPart(textPart);
		multipart.addBodyPart(filePart);
		msg.setContent(multipart);

		Transport.send(msg);
	}
}
