package es.taldavex.crypt.gui.wizard;

import com.sun.net.ssl.internal.ssl.Provider;

import es.taldavex.crypt.data.Operation;
import es.taldavex.crypt.gui.CryptMain;
import es.taldavex.crypt.logic.BlowfishEncrypter;
import es.taldavex.crypt.logic.DesEncrypter;
import es.taldavex.crypt.utils.Messages;
import es.taldavex.crypt.utils.PropertiesManager;

import java.io.ByteArrayInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.Security;
import java.util.Date;
import java.util.Properties;

import javax.activation.DataHandler;
import javax.activation.DataSource;
import javax.activation.FileDataSource;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;
import javax.mail.Authenticator;
import javax.mail.BodyPart;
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

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.swt.widgets.Display;

/**
 * Wizard that sends a mail over SSL, optionally with its text encrypted
 * and attached as a file.
 */
public class MailWizard extends Wizard {
	
	//////// CONSTANTS
	private static final String MAIL = "Mail";
	private static final String SUCCESSFULL_MESSAGE = "Mail has successfully sent  ";	
	
	//////// ATTRIBUTES
	private FileDataPage fileDataPage;
	private KeyPage keyPage;	
	private TextPage textPage;
	MailAndCDataPage dataPage; 
	
	
	private static final String emailMsgTxt = "Test Message Contents";
	  private static final String emailSubjectTxt = "A test from gmail";
	  private static final String emailFromAddress = "sender@mail.example";
	  private static final String SSL_FACTORY = "javax.net.ssl.SSLSocketFactory";
	
	private ISelection selection;

	//The result file, once encrypted
	private static String resultFileName = "";
	
	/**
	 * Constructor for MailWizard.
	 */
	public MailWizard() {
		super();
		setNeedsProgressMonitor(true);
		
		//Set the image
	      ImageDescriptor imageDesc = ImageDescriptor.createFromFile(null, "img/new_wiz.gif");
	      setDefaultPageImageDescriptor(imageDesc);
	      
	      // Set the title
	      this.setWindowTitle(Messages.getString("MailAndCDataPage.SendMail"));		
	}

	/**
	 * Adding the pages to the wizard.
	 */
	public void addPages() {
		if (textPage == null) {
			textPage = new TextPage(selection);
			addPage(textPage);
		}
		
		if (dataPage == null) {
			dataPage = new MailAndCDataPage(selection);
			addPage(dataPage);
		}
	
	}

	/**
	 * This method is called when 'Finish' button is pressed in
	 * the wizard. It sends the mail with the data introduced in the pages.
	 */
	public boolean performFinish() {
	
		///////////// Mail data //////////////

		// From
		String from = dataPage.getFromDirText().getText();
		// To
		String[] to = {dataPage.getToDirText().getText()};

		
	    Security.addProvider(new Provider());

		try {
			// Send mail using the values introduced in the page
			sendSSLMessage(to, dataPage.getSubjectText().getText(), textPage.getTextText().getText(), from);
			CryptMain.setStatusMessage(Messages.getString("MailWizard.SuccessfullySent"));	
			
		} catch(MessagingException mex) {
			MessageDialog.openError(Display.getCurrent().getActiveShell(), 
					Messages.getString("MailWizard.Error"), mex.getMessage());
			mex.printStackTrace();
		}	

		return true;
	}
	
	  public void sendSSLMessage(String recipients[], String subject, String message, String from) throws MessagingException
	    {
		    boolean debug = false;
		     Properties props = new Properties();
		    
			try {
				props.put( "mail.smtp.port", PropertiesManager.getProperty("MailServerPrefPage.port") );
			    props.put("mail.smtp.socketFactory.port", PropertiesManager.getProperty("MailServerPrefPage.port"));
				props.put("mail.smtp.host", PropertiesManager.getProperty("MailServerPrefPage.server") );
			} catch (IOException e1) {
				throw new MessagingException(e1.getMessage(), e1);
			}
			props.put("mail.smtp.auth", "true");
		    props.put("mail.debug", "false");	    
		    
		    // Get session 
		    props.put("mail.smtp.socketFactory.class", SSL_FACTORY);
		    props.put("mail.smtp.socketFactory.fallback", "false");		    

		      Session session = Session.getInstance(props,
		                  new Authenticator(){
		                     protected PasswordAuthentication getPasswordAuthentication() {
		                        PasswordAuthentication passwordAuthentication = null;
								try {
									passwordAuthentication = new PasswordAuthentication(PropertiesManager.getProperty("MailAccounPage.login"), dataPage.getMailPasswordText().getText());
								} catch (FileNotFoundException e) {
									e.printStackTrace();
								} catch (IOException e) {
									e.printStackTrace();
								}
								return passwordAuthentication;
		                     }
		                  });	    


		      session.setDebug(debug);
		      // create a message
		      Message msg = new MimeMessage(session);
		      // set the from and to address
		      InternetAddress addressFrom = new InternetAddress(from);
		      msg.setFrom(addressFrom);

		      InternetAddress[] addressTo = new InternetAddress[recipients.length]; 
		      for (int i = 0; i < recipients.length; i++)
		      {
		          addressTo[i] = new InternetAddress(recipients[i]);
		      }
		      msg.setRecipients(Message.RecipientType.TO, addressTo);
		      // Setting the Subject and Content Type
		      msg.setSubject(subject);

		      if ( !dataPage.getButtonCBEncode().getSelection() ){
			      msg.setContent(message, "text/plain");
		      }
		      else{
			      // Create the encripted file
			      resultFileName = encodeMail();
			      
				// Create the message part 
				BodyPart messageBodyPart = new MimeBodyPart();
			
				// Fill the message
				messageBodyPart.setText(Messages.getString("MailWizard.MailText"));
			
				// Create a multipart message
				Multipart multipart = new MimeMultipart();
			
				// Set text message part
				multipart.addBodyPart(messageBodyPart);
			
				// Part two is attachment
				messageBodyPart = new MimeBodyPart();
				DataSource source = new FileDataSource(resultFileName);
				messageBodyPart.setDataHandler(new DataHandler(source));
				messageBodyPart.setFileName(resultFileName);
				multipart.addBodyPart(messageBodyPart);

				// Put parts in message
				msg.setContent(multipart);
		      }
		      Transport.send(msg);
	    }
	
		private String encodeMail() throws MessagingException {
			
			// When encrypted data is generated, the result is stored in a folder "data" with a name taken from the current time to avoid files to be deleted when files are 
			// encrypted with the same name
			String outputFileName = "data/" + new Date().getTime() + ".cp"; 
			ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(textPage.getTextText().getText().getBytes()); 
		
			FileOutputStream fileOutputStream;
			try {
				fileOutputStream = new FileOutputStream(outputFileName);
			
				if ( dataPage.getComboAlg().getText().equals("DES") ){
					SecretKey desKey = new SecretKeySpec(dataPage.getKeyText().getText().getBytes(),dataPage.getComboAlg().getText());
		
					// Encrypt with DES algorithm
					DesEncrypter encrypter = new DesEncrypter(desKey);
					encrypter.encrypt(byteArrayInputStream, fileOutputStream);
				}
				else if ( dataPage.getComboAlg().getText().equals("Blowfish")){
					SecretKey desKey = new SecretKeySpec(dataPage.getKeyText().getText().getBytes(),dataPage.getComboAlg().getText());
					
					// Encrypt with Blowfish algorithm
					BlowfishEncrypter encrypter = new BlowfishEncrypter(desKey);
					encrypter.encrypt(byteArrayInputStream, fileOutputStream);
				}
				else throw new MessagingException(dataPage.getComboAlg().getText());
				
				// The operation is stored
				if ( CryptMain.getUser() == null){
					CryptMain.getOperationManager().store(Operation.valueOf(MAIL, outputFileName, "E", dataPage.getComboAlg().getText(), new Date(), "---"));
				}
				else{
					CryptMain.getOperationManager().store(Operation.valueOf(MAIL, outputFileName, "E", dataPage.getComboAlg().getText(), new Date(), CryptMain.getUser().getLogin()));
				}

				// Fill the table
				CryptMain.addTableItem(MAIL, outputFileName, "E", dataPage.getComboAlg().getText(), new Date());
				
				CryptMain.setStatusMessage(SUCCESSFULL_MESSAGE);
				
				
			} catch (FileNotFoundException e) {
				throw new MessagingException(e.getMessage(), e);
			}
			return outputFileName;
		}

}
