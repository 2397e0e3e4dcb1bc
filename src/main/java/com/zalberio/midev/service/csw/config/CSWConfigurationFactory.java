package com.zalberio.midev.service.csw.config;

import com.zalberio.midev.configuration.IConfigurationFactory;
import com.zalberio.midev.configuration.IConfigurationReader;
import com.zalberio.midev.util.Log;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.xml.namespace.QName;
import javax.xml.xpath.XPathExpression;

public class CSWConfigurationFactory implements IConfigurationFactory<CSWConfiguration>
	{
	private static final Log            LOG   = Log.getInstance(CSWConfigurationFactory.class);
	
	/**
	 * Readers are applied in order. The first reader's configuration becomes the result, and each
	 * later one only fills what is still missing. Harvesters accumulate, and a later non-empty
	 * XPath mapping replaces the earlier one.
	 */
	@Override
	public CSWConfiguration create(Iterable<IConfigurationReader> readers)
		{
		CSWConfiguration serviceConfig = null;
		
		Iterator<IConfigurationReader> providerIterator = readers.iterator();
		CSWConfiguration config = null;
		while (providerIterator.hasNext()) 
			{
			IConfigurationReader provider = providerIterator.next();
			
			//first, load up the default configuration values
			config = CSWConfigurationReader.getConfiguration(provider);
			if (serviceConfig == null)
				{
				serviceConfig = config;
				}
			//merge any service specific configuration on top
			else
				{
				// The new config is the source and the accumulated result is the target.
				mergeConfig(config, serviceConfig);
				}
			}
		
		if(LOG.isDebugEnabled() && serviceConfig != null)
			{
			LOG.debug("Loaded InformationModels: [" + serviceConfig.getInformationModelNames().size() + "]");
			}
		return serviceConfig;
		} 
	
	/**
	 * Scalar settings are copied only when the target's value is null, so a value set by an
	 * earlier reader always wins. The setters apply their slash normalisation again to copied
	 * values.
	 */
	private static CSWConfiguration mergeConfig(CSWConfiguration from, CSWConfiguration to)
		{
		//fill in the blanks for the base properties
		if(to.getRepositoryURL() == null)
			{
			to.setRepositoryURL(from.getRepositoryURL());
			}
		
		if(to.getRepositoryAdminName() == null)
			{
			to.setRepositoryAdminName(from.getRepositoryAdminName());
			}
		
		if(to.getRepositoryAdminPwd() == null)
			{
			to.setRepositoryAdminPwd(from.getRepositoryAdminPwd());
			}
		
		if(to.getSoapServiceURI() == null)
			{
			to.setSoapServiceURI(from.getSoapServiceURI());
			}
		
		if(to.getRestServiceURI() == null)
			{
			to.setRestServiceURI(from.getRestServiceURI());
			}
		
		if(to.getLocale() == null)
			{
			to.setLocale(from.getLocale());
			}
		
		if(to.getInsertBasePath() == null)
			{
			to.setInsertBasePath(from.getInsertBasePath());
			}
		
		if(to.getInsertNamedTablesPath() == null)
			{
			to.setInsertNamedTablesPath(from.getInsertNamedTablesPath());
			}
		
		if(to.getInsertNamedMapsPath() == null)
			{
			to.setInsertNamedMapsPath(from.getInsertNamedMapsPath());
			}
		
		if(to.getSearchBasePath() == null)
			{
			to.setSearchBasePath(from.getSearchBasePath());
			}
		if(to.getInsertResourceMetadataPath() == null)
		{
		to.setInsertResourceMetadataPath(from.getInsertResourceMetadataPath());
		}
		if(to.getServiceIdentification() == null)
			{
			to.setServiceIdentification(from.getServiceIdentification());
			}
		
		if(to.getServiceProvider() == null)
			{
			to.setServiceProvider(from.getServiceProvider());
			}
		
		//merge the information models
		mergeInformationModels(from.getInformationModels(),to.getInformationModels());
			
		//merge the Harvesters
		to.getHarvesters().addAll(from.getHarvesters());

		//take over the XPath mapping if the sender has one
	      if(!from.getXPathMapping().isEmpty()){
	    	  to.setXPathMapping(from.getXPathMapping());
          }
		return to;
		}

	/**
	 * Models move between the maps by reference, so a model taken from the sender is the same
	 * object in both maps afterwards.
	 */
	private static void mergeInformationModels(Map<QName, InformationModel> from, 
			Map<QName, InformationModel> to)
		{
		//test if any receiver model lacks both queryables and returnables
		boolean isRestrictedMerge = false;
		// A single receiver model with neither queryables nor returnables switches the whole merge
		// into restricted mode.
		for (QName name : to.keySet())
			{
			  InformationModel model = to.get(name);
			  if(model.getQueryables().isEmpty() && 
				  model.getReturnableNames().isEmpty())
				  {
				  isRestrictedMerge=true;
				  break;
				  }
			}
		
		if (isRestrictedMerge)
		 {
		 for (QName name : to.keySet())
			{
			 //restrictions on the merged in capabilities are in place
			  //so get ready to put them in
			  InformationModel model = to.get(name);
			  // In restricted mode, a receiver model missing either list is swapped for the
			  // sender's model. That model keeps the receiver's capability type and output filter,
			  // and the sender's instance itself is modified. Sender models with no receiver entry
			  // are not added.
			  if (model.getQueryables().isEmpty() || model.getReturnableNames().isEmpty())
				 {  
			     CapabilityType type = model.getCapabilityType();
			     List<XPathExpression> outputFilter= model.getOutputFilter();
				 //populate the queryables from the sender
				 model = from.get(name);
				 // Without a sender model, the incomplete receiver model stays.
				 if (model != null)
					{
					model.setCapabilityType(type);
					model.setOutputFilter(outputFilter);
					//place the model back into the map
					to.put(name, model);
					}
				 }
			}
		 }
		//in the default case only the models missing from the receiver are added
		else 
			{
			// Otherwise, existing receiver models are never replaced. A sender model is added only
			// if it has both queryables and returnables.
			for (QName name : from.keySet())
				{
				InformationModel model = to.get(name);
				
				if (model == null)
					{
					  //the receiver map has nothing, 
					  //so take the sender's model if it is complete
					  model = from.get(name);
					  if (!model.getQueryables().isEmpty() && !model.getReturnableNames().isEmpty())
						  {
						  to.put(name, model);
						  }
					}
				}
		     }
		}
	}
